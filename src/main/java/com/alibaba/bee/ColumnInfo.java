/*
 * Describes one mapped column, built by reflection from a field and its DBColumn annotation.
 * fromField returns null for unannotated fields; fromColumn picks a converter by the field's exact
 * Java type and copies the annotation's name, default, nullability, id flag, sort order and index
 * names into public fields. getValue later reads that field's value from an entity instance.
 */
package com.alibaba.bee;

import com.alibaba.bee.impl.table.DBColumn;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ColumnInfo {

    /**
     * Keys are primitive classes such as Integer.TYPE, so a boxed Integer or Boolean field finds
     * no entry and fromColumn rejects it.
     */
    private final static Map<Class<?>, ColumnConverter> converters = new HashMap<Class<?>, ColumnConverter>(8);
    static {
        converters.put(String.class, new StringColumnType());

        converters.put(Boolean.TYPE, new BooleanColumnType());
        converters.put(Short.TYPE, new ShortColumnType());
        converters.put(Integer.TYPE, new IntColumnType());
        converters.put(Long.TYPE, new LongColumnType());
        converters.put(Float.TYPE, new FloatColumnType());
        converters.put(Double.TYPE, new DoubleColumnType());
        converters.put(byte[].class, new BlobColumnType());
    }


    public String name;

    public String defaultValue;

    public boolean nullable = true;

    public boolean id;

    public int sort;

    public String[] indexNames;

    public String[] uniqueIndexNames;

    public Field field;

    public ColumnConverter converter;

    /**
     * Returns null both when the field holds null and when reflective access fails, because the
     * exception is only printed.
     */
    public Object getValue(Object entry) {
        Object val = null;
        try {
            field.setAccessible(true);
            val = field.get(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static ColumnInfo fromColumn(Field field, DBColumn dbColumn) {
        ColumnInfo config = new ColumnInfo();
        config.field = field;
        // The column name comes from DatabaseUtils.defaultIfBlank, given the annotation name and
        // the field name.
        config.name = DatabaseUtils.defaultIfBlank(dbColumn.name(), field.getName());

        ColumnConverter fConverter = converters.get(field.getType());
        if (fConverter == null) {
            throw new IllegalArgumentException("Unsupported field type for " + field.getName());
        } else {
            config.converter =  fConverter;
        }

        // "_ali_sqlite_val_" marks an unset default value
        String defaultValue = dbColumn.defaultValue();
        if (!"_ali_sqlite_val_".equals(defaultValue)) {
            config.defaultValue = defaultValue;
        }

        config.nullable = dbColumn.nullable();
        config.id = dbColumn.id();
        config.sort = dbColumn.sort();

        config.indexNames = splitIndexNames(dbColumn.indexName());
        config.uniqueIndexNames = splitIndexNames(dbColumn.uniqueIndexName());

        return config;
    }

    /**
     * Splits on commas without trimming: "a,b" gives {"a","b"}, "a, b" gives {"a"," b"}, and null
     * or "" gives an empty array.
     */
    private static String[] splitIndexNames(String indexName) {
        if ((indexName == null) || (indexName.length() == 0)) {
            return new String[0];
        }


        if (indexName.contains(",")) {
            return indexName.split(",");
        } else {
            return new String[] { indexName };
        }

    }

    public static ColumnInfo fromField(Field field) {
        DBColumn columnField = field.getAnnotation(DBColumn.class);
        if (columnField != null) {
            return fromColumn(field, columnField);
        }
        return null;
    }

}
