package com.alibaba.bee.impl.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A column of a table entry. indexName and uniqueIndexName list "name" or "name:seq" entries,
 * separated by commas; "_ali_sqlite_val_" as default value means none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    String name() default "";

    String defaultValue() default "_ali_sqlite_val_";

    boolean nullable() default true;

    boolean id() default false;

    int sort() default 0;

    String indexName() default "";

    String uniqueIndexName() default "";
}
