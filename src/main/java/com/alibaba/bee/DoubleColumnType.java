/*
 * Maps a Java double field to a REAL column, reading it with getDouble and binding any Number
 * through its double value.
 */
package com.alibaba.bee;

import android.database.Cursor;

/**
 * Double列
 * 
 */
public class DoubleColumnType implements ColumnConverter
{
    @Override
    public ColumnType getSqlType()
    {
        return ColumnType.REAL;
    }
    
    @Override
    public Object readValue(Cursor cursor, int columnPos)
    {
        return cursor.getDouble(columnPos);
    }
    
    @Override
    public void bindValue(SQLiteStatement stmt, int index, Object arg)
    {
        // A null arg fails on the cast and unbox; BaseTableEntry.bindArgs binds NULL itself for
        // nullable columns before reaching here.
        stmt.bindDouble(index, ((Number)arg).doubleValue());
    }
    
}
