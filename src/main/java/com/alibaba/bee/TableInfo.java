/*
 * Holds the table name and the ordered column list for an entity class. create reads the class's
 * DBTable annotation for the name and calls collectColumns, which walks the class and its
 * TableEntry superclasses, turns each DBColumn field into a ColumnInfo and sorts the result by
 * sort value. Both return null when the class has no usable annotation, so callers must check for
 * null. getColumnNames derives the names from the columns once and caches them.
 */
package com.alibaba.bee;

import android.util.Log;

import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableInfo<T extends TableEntry> {

    private String tableName;
    private ColumnInfo[] columns;
    private Class<T> dataClass;

    private String[] columnNames;

    public TableInfo(Class<T> tableClass, String tableName, ColumnInfo[] columns) {
        this.dataClass = tableClass;
        this.tableName = tableName;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Returns the internal array itself, so callers see the sorted order and share the same
     * instances.
     */
    public ColumnInfo[] getColumns() {
        return columns;
    }

    /**
     * Synchronized so the lazy cache is built once; it is never rebuilt, which holds because
     * columns is set only in the constructor.
     */
    public synchronized String[] getColumnNames() {
        if(this.columns == null) {
            return null;
        }
        if(this.columnNames == null) {
            int size = this.columns.length;
            columnNames = new String[size];
            for(int i = 0; i < size; ++i) {
                columnNames[i] = this.columns[i].name;
            }
        }
        return columnNames;
    }

    public static <T extends TableEntry> TableInfo<T> create(Class<T> clazz) {
        DBTable dbTable = clazz.getAnnotation(DBTable.class);
        final TableInfo<T> tableInfo;
        String tableName = null;
        if (dbTable == null) {
            Log.w("TableInfo", clazz.getName() + " has no Annotation DBTable");
            return null;
        } else {
            tableName = dbTable.name();
            if (tableName == null || tableName.length() == 0) {
                // With a blank DBTable name, a class named UserEntry maps to the table
                // "userentry".
                tableName = clazz.getSimpleName().toLowerCase();
            }
        }

        ColumnInfo[] columnInfos = collectColumns(clazz);
        if(columnInfos != null) {
            tableInfo = new TableInfo<T>(clazz, tableName, columnInfos);
        } else {
            tableInfo = null;
        }

        return tableInfo;
    }

    /**
     * Fields are visited subclass first, so when a subclass and a superclass declare the same name
     * only the subclass field is kept. A name is only recorded once it yields a column, so an
     * unannotated subclass field does not hide an annotated superclass field. Superclasses that
     * are not TableEntry types are skipped, but the walk still goes on above them.
     */
    public static ColumnInfo[] collectColumns(Class<? extends TableEntry> clazz) {
        Set<String> fieldNames = new HashSet<String>();
        List<ColumnInfo> fieldList = new ArrayList<ColumnInfo>();
        Class<?> searchType = clazz;
        while (searchType != null) {
            // walk up the class hierarchy, subclass fields shadow superclass fields of the same name
            if(TableEntry.class.isAssignableFrom(searchType)) {
                Field[] fields = searchType.getDeclaredFields();
                for (Field field : fields) {
                    String fieldName = field.getName();
                    if (!fieldNames.contains(fieldName)) {
                        ColumnInfo field2Column = ColumnInfo.fromField(field);
                        if (field2Column != null) {
                            fieldList.add(field2Column);
                            fieldNames.add(fieldName);
                        }
                    }
                }
            }
            searchType = searchType.getSuperclass();
        }

        ColumnInfo[] columnInfos;
        if (!fieldList.isEmpty()) {
            columnInfos = fieldList.toArray(new ColumnInfo[fieldList.size()]);
            // Sorts by ascending sort value; Arrays.sort on objects is stable, so columns with
            // equal sort values keep the order in which they were collected.
            Arrays.sort(columnInfos, new Comparator<ColumnInfo>() {
                @Override
                public int compare(ColumnInfo lhs, ColumnInfo rhs) {
                    return lhs.sort - rhs.sort;
                }
            });
        } else {
            Log.e("TableInfo", "No fields have a DBColumn annotation in " + clazz.getName());
            columnInfos = null;
        }
        return columnInfos;
    }
}
