package com.alibaba.bee.impl.table;

/**
 * A row class of a table: its {@link DBColumn} fields are the columns.
 */
public interface TableEntry {
}
