/*
 * Maps one conversation to a table row through the bee annotations, with each annotated field as a
 * column under its annotation name. ConversationCache fills an entry field by field before binding
 * it to a replace statement, and reads rows back into ConversationImpl in load().
 */
package com.alibaba.wukong.im;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * A row of the conversations table: one conversation of the user as ConversationImpl holds it;
 * the maps are JSON text. The last message is read from the messages table.
 */
@DBTable(name = ConversationEntry.TABLE_NAME)
public class ConversationEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tbconversation";

    /**
     * Required and unique, so the table holds at most one row per conversation id.
     */
    @DBColumn(sort = 1, name = "cid", nullable = false, uniqueIndexName = "idx_conv_cid:1")
    public String mCid;
    @DBColumn(sort = 2, name = "type")
    public int mType;
    @DBColumn(sort = 3, name = "tag")
    public long mTag;
    @DBColumn(sort = 4, name = "title")
    public String mTitle;
    @DBColumn(sort = 5, name = "icon")
    public String mIcon;
    @DBColumn(sort = 6, name = "unreadCount")
    public int mUnreadCount;
    @DBColumn(sort = 7, name = "draft")
    public String mDraft;
    /**
     * JSON text of the extension map; memberExtension below holds the private extension the same
     * way.
     */
    @DBColumn(sort = 8, name = "extension")
    public String mExtension;
    @DBColumn(sort = 9, name = "memberExtension")
    public String mMemberExtension;
    /**
     * ConversationStatus.typeValue(), or 0 when the status was null.
     */
    @DBColumn(sort = 10, name = "status")
    public int mStatus;
    @DBColumn(sort = 11, name = "memberCount")
    public int mMemberCount;
    @DBColumn(sort = 12, name = "createTime")
    public long mCreateTime;
    /**
     * Written as 0 or 1 from a boolean; any non-zero value reads back as true, as does atMe.
     */
    @DBColumn(sort = 13, name = "notificationEnabled")
    public int mNotificationEnabled;
    @DBColumn(sort = 14, name = "atMe")
    public int mAtMe;
    @DBColumn(sort = 15, name = "localExtras")
    public String mLocalExtras;
    @DBColumn(sort = 16, name = "sortOrder")
    public long mSortOrder;
    /**
     * Never decreases: it is raised to the newest message time through Math.max, or set to the
     * creation time when it is 0 on merge.
     */
    @DBColumn(sort = 17, name = "lastModify")
    public long mLastModify;
    @DBColumn(sort = 18, name = "authority")
    public int mAuthority;
    @DBColumn(sort = 19, name = "memberLimit")
    public int mMemberLimit;
    @DBColumn(sort = 20, name = "groupLevel")
    public int mGroupLevel;
    /**
     * Set only locally; a server merge never overwrites it.
     */
    @DBColumn(sort = 21, name = "sound")
    public String mSound;
    @DBColumn(sort = 22, name = "flag")
    public int mFlag;
}
