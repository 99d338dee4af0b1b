/*
 * Caches TableInfo per entity class in a process-wide singleton. getTableInfo builds the entry on
 * first request with TableInfo.create and stores it; register can also supply or replace an entry
 * directly.
 */
package com.alibaba.bee;

import com.alibaba.bee.impl.table.TableEntry;

import java.util.concurrent.ConcurrentHashMap;

public class TableInfoRegistry {

    private ConcurrentHashMap<Class<?>, TableInfo<?>> tableInfos = new ConcurrentHashMap<Class<?>, TableInfo<?>>();

    private TableInfoRegistry(){}

    public void register(Class<? extends TableEntry> clazz, TableInfo<? extends TableEntry> tableInfo) {
        this.tableInfos.put(clazz, tableInfo);
    }

    public TableInfo<?> getTableInfo(Class<? extends TableEntry> clazz) {
        TableInfo<?> tableInfo = tableInfos.get(clazz);
        // Null results are not stored, as ConcurrentHashMap rejects null values, so a class
        // without DBTable or columns is reflected on again at every call.
        if(tableInfo == null) {
            tableInfo = TableInfo.create(clazz);
            if(tableInfo != null) {
                register(clazz, tableInfo);
            }
        }
        return tableInfo;
    }

    public static TableInfoRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    static class InstanceHolder {
        public static TableInfoRegistry INSTANCE = new TableInfoRegistry();
    }
}
