package com.alibaba.bee;

/**
 * Told when the table checker creates a table or adds columns to it.
 */
public interface DBTableListener {
    void onCreate(String database, String tableName);

    void onAlter(String database, String tableName);
}
