/*
 * Base for mapped table rows: it copies a row's column fields into a prepared statement and fills
 * them back from a query cursor. Both directions get the class's column list through
 * DatabaseUtils.getTableInfo and hand each value to that column's converter. The TableInfo column
 * order therefore sets both the statement's placeholder order and the default cursor positions.
 */
package com.alibaba.bee.impl.table;

import android.database.Cursor;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.ColumnInfo;
import com.alibaba.bee.TableInfo;

/**
 * 表实体对象基类
 * 
 * 
 */
@DBTable
public abstract class BaseTableEntry implements TableEntry
{
    public static final String _ID = "_id";
    
    /**
     * 本地主键
     */
    @DBColumn(name = _ID, sort = -1, id = true)
    public long _id;
    
    /**
     * 将本实例的字段数据填入到statement中（不包含ID字段）
     * 
     * @param statement
     */
    public void bindArgs(SQLiteStatement statement)
    {
        this.bindArgs(statement, false);
    }
    
    /**
     * 将本实例的字段数据填入到statement中（包含ID字段）
     * 
     * @param statement
     */
    public void bindArgsWithId(SQLiteStatement statement)
    {
        this.bindArgs(statement, true);
    }
    
    /**
     * When idOnly is true, id columns are bound along with the rest. When it is false, every
     * column marked id is skipped, so placeholders 1..n cover only the other columns.
     */
    private void bindArgs(SQLiteStatement statement, boolean idOnly)
    {
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(this.getClass());
        ColumnInfo[] columnTypes = tableInfo.getColumns();
        int len = columnTypes.length;
        // Placeholders are 1-based, and index advances only for bound columns; skipping an id
        // column at position 0 makes the next column bind at 1.
        int index = 1;
        
        for (int i = 0; i < len; i++)
        {
            ColumnInfo column = columnTypes[i];
            
            if (!column.id || idOnly)
            {
                Object value = column.getValue(this);
                
                // A null value on a nullable column binds SQL NULL. Otherwise even a null value
                // goes to the converter, which decides how to bind it.
                if (value == null && column.nullable)
                {
                    statement.bindNull(index);
                }
                else
                {
                    column.converter.bindValue(statement, index, value);
                }
                
                index++;
            }
        }
    }
    
    /**
     * 将cursor中的字段数据填入到本实例的字段中.
     * 
     * @param cursor
     */
    public void fillWithCursor(Cursor cursor)
    {
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(this.getClass());
        ColumnInfo[] columnTypes = tableInfo.getColumns();
        int len = columnTypes.length;
        // When the cursor has exactly as many columns as the table, positions are assumed to
        // follow the TableInfo order; otherwise each column is looked up by name.
        boolean fullColumn = (cursor.getColumnCount() == len);
        
        for (int i = 0; i < len; i++)
        {
            ColumnInfo column = columnTypes[i];
            int index;
            if (fullColumn)
            {
                index = i;
            }
            else
            {
                index = cursor.getColumnIndex(column.name);
            }
            
            // getColumnIndex gives -1 for a column absent from a partial projection, so that field
            // keeps its current value.
            if (index >= 0)
            {
                try
                {
                    column.field.setAccessible(true);
                    Object result = column.converter.readValue(cursor, index);
                    
                    // A null read leaves the field unchanged, so primitive fields keep their
                    // defaults instead of receiving a null.
                    if (result != null)
                    {
                        column.field.set(this, result);
                    }
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 获得指定表的所有列名.
     * 
     * @param cls 数据库实体表映射类
     */
    public static String[] getColumnNames(Class<? extends TableEntry> cls)
    {
        return DatabaseUtils.getColumnNames(cls);
    }
    
}
