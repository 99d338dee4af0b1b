/*
 * Reads a REAL column back as a float but binds any Number through its double value, so a float
 * field widens on write.
 */
package com.alibaba.bee;

import android.database.Cursor;

/**
 * Float列
 * 
 */
public class FloatColumnType implements ColumnConverter
{
    @Override
    public ColumnType getSqlType()
    {
        return ColumnType.REAL;
    }
    
    @Override
    public Object readValue(Cursor cursor, int columnPos)
    {
        return cursor.getFloat(columnPos);
    }
    
    @Override
    public void bindValue(SQLiteStatement stmt, int index, Object arg)
    {
        // Widening float to double is exact: for example, 0.1f binds as 0.10000000149011612, not
        // 0.1.
        stmt.bindDouble(index, ((Number)arg).doubleValue());
    }
    
}
