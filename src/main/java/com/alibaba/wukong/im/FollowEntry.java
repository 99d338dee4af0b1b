/*
 * Maps one follow relation to a row of the local follow table. Columns are bound in their sort
 * order, and openId carries a unique index, so a replace write for an openId overwrites that
 * account's earlier row.
 */
package com.alibaba.wukong.im;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = FollowEntry.TABLE_NAME)
public class FollowEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tbfollow";

    @DBColumn(sort = 1, name = "openId", nullable = false, uniqueIndexName = "idx_follow_openId:1")
    public long openId;

    @DBColumn(sort = 2, name = "status", nullable = false)
    public long status;

    @DBColumn(sort = 3, name = "tag", nullable = false)
    public long tag;

    @DBColumn(sort = 4, name = "lastModify", nullable = false)
    public long lastModify;

    /**
     * Resets the entry between rows of a batch write; status goes to -1 while the other columns go
     * to 0.
     */
    public void clear() {
        openId = 0;
        status = -1;
        tag = 0;
        lastModify = 0;
    }
}
