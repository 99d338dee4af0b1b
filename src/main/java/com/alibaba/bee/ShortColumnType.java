/*
 * Maps a short field to an INTEGER column: it reads with getShort and writes as a long through the
 * same bindLong path as int and long columns.
 */
package com.alibaba.bee;

import android.database.Cursor;

/**
 * Short列
 * 
 */
public class ShortColumnType implements ColumnConverter
{
    @Override
    public ColumnType getSqlType()
    {
        return ColumnType.INTEGER;
    }
    
    @Override
    public Object readValue(Cursor cursor, int columnPos)
    {
        // Returns a boxed Short, which the reflective field set in BaseTableEntry needs in order
        // to match a short field.
        return cursor.getShort(columnPos);
    }
    
    @Override
    public void bindValue(SQLiteStatement stmt, int index, Object arg)
    {
        stmt.bindLong(index, ((Number)arg).longValue());
    }
    
}
