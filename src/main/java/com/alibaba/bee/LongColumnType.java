/*
 * Maps a long field to an INTEGER column, reading it with getLong and binding any Number through
 * its long value.
 */
package com.alibaba.bee;

import android.database.Cursor;

/**
 * 长整型数据列.
 * 
 */
public class LongColumnType implements ColumnConverter
{
    @Override
    public ColumnType getSqlType()
    {
        return ColumnType.INTEGER;
    }
    
    @Override
    public Object readValue(Cursor cursor, int columnPos)
    {
        return cursor.getLong(columnPos);
    }
    
    @Override
    public void bindValue(SQLiteStatement stmt, int index, Object arg)
    {
        // A Double 3.9 passed here binds as 3, because longValue truncates toward zero.
        stmt.bindLong(index, ((Number)arg).longValue());
    }
}
