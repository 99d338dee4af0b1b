package com.alibaba.bee;

import android.database.Cursor;

/**
 * How one Java field type is stored in a column: its SQL type, how it is read from a cursor and
 * bound to a statement.
 */
public interface ColumnConverter {
    ColumnType getSqlType();

    Object readValue(Cursor cursor, int columnPos);

    void bindValue(SQLiteStatement stmt, int index, Object arg);
}
