/*
 * Maps one stored sync request to a row of the tb_sync table, with each public field bound to a
 * column by its annotation. Operation and tag together form a unique index, so the table holds at
 * most one row per pair. clear() resets every field so one instance can be reused across rows.
 */
package com.alibaba.wukong.sync;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = "tb_sync")
public class SyncEntry extends BaseTableEntry {

    @DBColumn(name = "operation", nullable = false, sort = 1,
            uniqueIndexName = "idx_sync_operation_tag:1")
    public String operation;

    @DBColumn(name = "payload", nullable = false, sort = 2)
    public byte[] payload;

    @DBColumn(name = "tag", nullable = false, sort = 3,
            uniqueIndexName = "idx_sync_operation_tag:2")
    public String tag;

    @DBColumn(name = "headers", sort = 4)
    public String headers;

    @DBColumn(name = "time", sort = 5)
    public long time;

    @DBColumn(name = "extras", sort = 6)
    public String extras;

    @DBColumn(name = "retry", sort = 7, defaultValue = "0")
    public int retry;

    public void clear() {
        operation = null;
        payload = null;
        tag = null;
        headers = null;
        time = 0;
        extras = null;
        retry = 0;
    }
}
