/*
 * Stores boolean fields in an INTEGER column as 1 or 0 and turns the stored number back into a
 * boolean on read.
 */
package com.alibaba.bee;

import android.database.Cursor;

public class BooleanColumnType implements ColumnConverter {

    @Override
    public ColumnType getSqlType() {
        return ColumnType.INTEGER;
    }

    @Override
    public Object readValue(Cursor cursor, int columnPos) {
        // Any stored value above zero reads as true, so 0 and negative numbers both read as false.
        return cursor.getShort(columnPos) > 0;
    }

    @Override
    public void bindValue(SQLiteStatement statement, int columnPos, Object value) {
        statement.bindLong(columnPos, (Boolean)value ? 1L : 0L);
    }
}
