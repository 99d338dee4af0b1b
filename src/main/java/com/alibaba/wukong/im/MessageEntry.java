/*
 * Declares the stored form of one message as a database row: the DBTable annotation names the
 * table, and each public field carries a DBColumn annotation giving its column name and sort
 * position, plus an index for cid, mid and createdAt.
 */
package com.alibaba.wukong.im;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * A row of the messages table: one message of a conversation. The maps are JSON text, the content
 * is the text that MessageContentImpl.toString gives, ext holds atIds, tplId, flag and
 * local_extras as one JSON object (as MessageCache writes it).
 */
@DBTable(name = MessageEntry.TABLE_NAME)
public class MessageEntry extends BaseTableEntry {
    /**
     * The DBTable annotation above reads this constant, so the table name is set only here.
     */
    public static final String TABLE_NAME = "tbmessage";

    /**
     * Only cid and mid are declared nullable = false. cid and createdAt share idx_msg_cid_created,
     * with the suffix 1 on cid and 2 on createdAt.
     */
    @DBColumn(sort = 1, name = "cid", nullable = false, indexName = "idx_msg_cid_created:1")
    public String mCid;
    /**
     * mid alone forms the unique index idx_msg_mid, so the table can hold at most one row for each
     * mid value.
     */
    @DBColumn(sort = 2, name = "mid", nullable = false, uniqueIndexName = "idx_msg_mid:1")
    public long mMid;
    @DBColumn(sort = 3, name = "localId")
    public String mLocalId;
    @DBColumn(sort = 4, name = "senderId")
    public long mSenderId;
    @DBColumn(sort = 5, name = "createdAt", indexName = "idx_msg_cid_created:2")
    public long mCreatedAt;
    @DBColumn(sort = 6, name = "creatorType")
    public int mCreatorType;
    @DBColumn(sort = 7, name = "messageType")
    public int mMessageType;
    @DBColumn(sort = 8, name = "messageStatus")
    public int mMessageStatus;
    @DBColumn(sort = 9, name = "isRead")
    public int mIsRead;
    @DBColumn(sort = 10, name = "unreadCount")
    public int mUnreadCount;
    @DBColumn(sort = 11, name = "totalCount")
    public int mTotalCount;
    @DBColumn(sort = 12, name = "tag")
    public long mTag;
    @DBColumn(sort = 13, name = "extension")
    public String mExtension;
    @DBColumn(sort = 14, name = "memberTag")
    public long mMemberTag;
    @DBColumn(sort = 15, name = "memberExtension")
    public String mMemberExtension;
    @DBColumn(sort = 16, name = "contentType")
    public int mContentType;
    @DBColumn(sort = 17, name = "content")
    public String mContent;
    @DBColumn(sort = 18, name = "lastModify")
    public long mLastModify;
    @DBColumn(sort = 19, name = "recall")
    public int mRecall;
    @DBColumn(sort = 20, name = "ext")
    public String mExt;
    @DBColumn(sort = 21, name = "sentlocaltime")
    public long mSentLocalTime;
}
