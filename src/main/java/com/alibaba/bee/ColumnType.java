/*
 * Lists the SQLite storage classes, each holding the SQL keyword returned by getValue.
 */
package com.alibaba.bee;

public enum ColumnType {
    TEXT("TEXT"), INTEGER("INTEGER"), REAL("REAL"), BLOB("BLOB"), NULL("NULL");

    private String value;

    ColumnType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
