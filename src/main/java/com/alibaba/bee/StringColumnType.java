/*
 * Maps a TEXT column to a String field, reading it with getString and binding any object through
 * its toString.
 */
package com.alibaba.bee;

import android.database.Cursor;

/**
 * 字符串数据列.
 * 
 */
public class StringColumnType implements ColumnConverter
{
    @Override
    public ColumnType getSqlType()
    {
        return ColumnType.TEXT;
    }
    
    @Override
    public Object readValue(Cursor cursor, int columnPos)
    {
        return cursor.getString(columnPos);
    }
    
    @Override
    public void bindValue(SQLiteStatement stmt, int index, Object arg)
    {
        // A null arg stays null rather than becoming the text "null"; for example, an Integer 5
        // binds as the string 5.
        stmt.bindString(index, arg == null ? null : arg.toString());
    }
}
