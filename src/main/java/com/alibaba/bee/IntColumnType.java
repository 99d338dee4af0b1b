/*
 * Maps an int field to an INTEGER column, reading it with getInt and binding any Number as a long.
 */
package com.alibaba.bee;

import android.database.Cursor;

/**
 * 整型数据列.
 * 
 */
public class IntColumnType implements ColumnConverter
{
    @Override
    public ColumnType getSqlType()
    {
        return ColumnType.INTEGER;
    }
    
    @Override
    public Object readValue(Cursor cursor, int columnPos)
    {
        return cursor.getInt(columnPos);
    }
    
    @Override
    public void bindValue(SQLiteStatement stmt, int index, Object arg)
    {
        // Any Number subtype is accepted here: an Integer 7 and a Long 7L both bind as 7.
        stmt.bindLong(index, ((Number)arg).longValue());
    }
}
