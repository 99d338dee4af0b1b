/*
 * Maps byte array fields to SQLite BLOB columns, reading them with Cursor.getBlob and binding them
 * with bindBlob.
 */
package com.alibaba.bee;

import android.database.Cursor;

public class BlobColumnType implements ColumnConverter {
    @Override
    public ColumnType getSqlType() {
        return ColumnType.BLOB;
    }

    @Override
    public Object readValue(Cursor cursor, int columnPos) {
        return cursor.getBlob(columnPos);
    }

    @Override
    public void bindValue(SQLiteStatement statement, int columnPos, Object value) {
        // The cast means any value that is not a byte[] fails here with a ClassCastException.
        statement.bindBlob(columnPos, (byte[]) value);
    }
}
