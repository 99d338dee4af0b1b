/*
 * Reads and writes message rows through DBManager, turning each MessageImpl into a MessageEntry
 * row (toEntry, toValues) and back (fromEntry), with the content kept as the string
 * MessageConverter.encodeContent makes. Every statement filters by the conversation id, and paging
 * and counting go by createdAt, so rows that share the cursor's createdAt are included or excluded
 * together. Inserts throw StorageException when no writable path is available; updates, deletes,
 * counts and queries log errors and return 0 or an empty or partial list instead. Template id,
 * flag, local extras and the at-map share the ext column, written by ext() and parsed in
 * fromEntry, so their keys must stay in step.
 */
package com.alibaba.wukong.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.im.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The message table behind MessageCache: one row per message, keyed by its mid. Pages come back
 * oldest first, as the cache keeps them.
 */
public class MessageDao extends DatabaseChecker {

    private static final String TAG = MessageDao.class.getSimpleName();

    public long insertMessage(String cid, MessageImpl message) throws StorageException {
        // A null from getDbPathIfAvailable is reported as full storage, and insertAll passes the
        // same exception on.
        String dbPath = getDbPathIfAvailable();
        if (dbPath == null) {
            throw new StorageException("storage full");
        }
        SQLiteStatement statement = null;
        try {
            // With CONFLICT_IGNORE a row that breaks a uniqueness constraint is skipped rather
            // than replacing the stored one.
            statement = DBManager.getInstance().compileStatement(dbPath, MessageEntry.class,
                    DatabaseUtils.getInsertWithOnConflict(MessageEntry.class, MessageEntry.TABLE_NAME,
                            DatabaseUtils.CONFLICT_IGNORE));
            toEntry(cid, message).bindArgs(statement);
            // insertAll treats a result above 0 as a new row and anything else as skipped.
            return statement.executeInsert();
        } catch (Exception e) {
            // Every failure, including a bind error, becomes a StorageException that keeps only
            // the message text.
            throw new StorageException(e.getMessage());
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /** Inserts in one transaction and returns the messages that were new. */
    public ArrayList<MessageImpl> insertAll(final String cid, Collection<MessageImpl> messages) throws StorageException {
        final ArrayList<MessageImpl> added = new ArrayList<MessageImpl>();
        // Null or empty input returns an empty list without touching the database or checking
        // storage.
        if (messages == null || messages.isEmpty()) {
            return added;
        }
        String dbPath = getDbPathIfAvailable();
        if (dbPath == null) {
            throw new StorageException("storage full");
        }
        // All inserts share one transaction; if any throws, setTransactionSuccessful is skipped
        // and endTransaction closes it unmarked, and the exception leaves insertAll with no list
        // returned.
        DBManager.getInstance().beginTransaction(dbPath);
        try {
            for (MessageImpl message : messages) {
                // Null entries are skipped; a message counts as added only when its insert
                // returned a positive id.
                if (message != null && insertMessage(cid, message) > 0) {
                    added.add(message);
                }
            }
            DBManager.getInstance().setTransactionSuccessful(dbPath);
        } finally {
            DBManager.getInstance().endTransaction(dbPath);
        }
        return added;
    }

    public int updateMessage(String cid, MessageImpl message) {
        // Rewrites every column except cid and mid from the message, so the message must hold all
        // current values, not just the changed ones.
        return update(toValues(cid, message), "cid=? AND mid=?", cid, Long.toString(message.mMid));
    }

    /**
     * Partial update: only the columns present in values change.
     */
    public int updateValues(String cid, long mid, ContentValues values) {
        return update(values, "cid=? AND mid=?", cid, Long.toString(mid));
    }

    public int markReadByIds(String cid, List<Long> mids) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Example: mids [5, 9] gives "cid=? AND mid IN (?,?)" with arguments cid, "5", "9".
        return update(values, "cid=? AND mid IN (" + placeholders(mids.size()) + ")", args(cid, mids));
    }

    public int deleteMessage(String cid, long mid) {
        return delete("cid=? AND mid=?", cid, Long.toString(mid));
    }

    public int deleteByIds(String cid, List<Long> mids) {
        return delete("cid=? AND mid IN (" + placeholders(mids.size()) + ")", args(cid, mids));
    }

    public int deleteAll(String cid) {
        return delete("cid=?", cid);
    }

    public MessageImpl queryByMid(String cid, long mid, ConversationImpl conversation) {
        // No order or limit is given, so with several matching rows the first one the database
        // returns is used.
        List<MessageImpl> list = query(conversation, "cid=? AND mid=?", new String[]{cid, Long.toString(mid)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<MessageImpl> queryByMids(ConversationImpl conversation, List<Long> mids) {
        // A null conversation or no ids gives an empty list before any SQL is built.
        if (conversation == null || mids == null || mids.isEmpty()) {
            return new ArrayList<MessageImpl>();
        }
        return query(conversation, "cid=? AND mid IN (" + placeholders(mids.size()) + ")",
                args(conversation.conversationId, mids), "createdAt ASC", null);
    }

    public MessageImpl queryByLocalId(String cid, long senderId, String localId, ConversationImpl conversation) {
        List<MessageImpl> list = query(conversation, "cid=? AND senderId=? AND localId=?",
                new String[]{cid, Long.toString(senderId), localId}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static MessageImpl queryLastMessage(String cid, ConversationImpl conversation) {
        // Static, so it builds its own MessageDao; the newest row by createdAt, limit 1.
        List<MessageImpl> list = new MessageDao().query(conversation, "cid=?", new String[]{cid}, "createdAt DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A page of size messages before the cursor (after it with hasNext), oldest first; with no
     * cursor the newest page. contentType -1 and senderId 0 take every message.
     */
    public List<MessageImpl> queryMessages(ConversationImpl conversation, MessageImpl cursor, int size, boolean hasNext,
                                           int contentType, boolean includeCursor, long senderId) {
        if (conversation == null) {
            return new ArrayList<MessageImpl>();
        }
        List<String> args = new ArrayList<String>();
        StringBuilder where = new StringBuilder("cid=?");
        args.add(conversation.conversationId);
        // Example: cursor createdAt 1000, hasNext false and includeCursor false builds
        // "createdAt<?" with "1000", sorts newest first so the limit keeps the nearest older rows,
        // and the reverse below returns them oldest first; includeCursor turns the test into
        // "<=?".
        if (cursor != null) {
            where.append(" AND createdAt").append(hasNext ? ">" : "<").append(includeCursor ? "=?" : "?");
            args.add(Long.toString(cursor.mCreatedAt));
        }
        // -1 skips the filter; the contentType column holds the content's type() as toEntry stored
        // it.
        if (contentType != -1) {
            where.append(" AND contentType=?");
            args.add(Integer.toString(contentType));
        }
        if (senderId != 0) {
            where.append(" AND senderId=?");
            args.add(Long.toString(senderId));
        }
        // size goes in as the limit string; with hasNext the ascending order already gives oldest
        // first.
        List<MessageImpl> list = query(conversation, where.toString(), args.toArray(new String[args.size()]),
                hasNext ? "createdAt ASC" : "createdAt DESC", Integer.toString(size));
        if (!hasNext) {
            Collections.reverse(list);
        }
        return list;
    }

    /** How many messages (of the creator type, when given) lie after the older one up to the newer one. */
    public int countBetween(String cid, Message source, Message target, Message.CreatorType creator) {
        // Source and target may come in either order. The range is open at the older end and
        // closed at the newer: with times 100 and 300 a message at 300 counts and one at 100 does
        // not.
        long from = Math.min(source.createdAt(), target.createdAt());
        long to = Math.max(source.createdAt(), target.createdAt());
        String sql = "SELECT COUNT(*) FROM " + MessageEntry.TABLE_NAME + " WHERE cid=? AND createdAt>? AND createdAt<=?"
                + (creator == null ? "" : " AND creatorType=?");
        String[] args = creator == null ? new String[]{cid, Long.toString(from), Long.toString(to)}
                : new String[]{cid, Long.toString(from), Long.toString(to), Integer.toString(creator.typeValue())};
        Cursor c = null;
        try {
            c = DBManager.getInstance().queryRaw(getDbPath(), MessageEntry.class, sql, args);
            // A null cursor, an empty result or any error gives 0.
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            Log.e(TAG, "count error " + e.getMessage());
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The message offset places after (or, negative, before) the source; with filterContentType
     * only messages of the source's content type count.
     */
    public Message queryMessageAt(String cid, Message source, int offset, Message.CreatorType creator,
                                  boolean filterContentType, ConversationImpl conversation) {
        List<String> args = new ArrayList<String>();
        // A positive offset searches forward in time; zero or negative searches backward.
        StringBuilder where = new StringBuilder("cid=? AND createdAt").append(offset > 0 ? ">?" : "<?");
        args.add(cid);
        args.add(Long.toString(source.createdAt()));
        if (creator != null) {
            where.append(" AND creatorType=?");
            args.add(Integer.toString(creator.typeValue()));
        }
        // Skipped when the source has no content, even with filterContentType set.
        if (filterContentType && source.messageContent() != null) {
            where.append(" AND contentType=?");
            args.add(Integer.toString(source.messageContent().type()));
        }
        // The limit string "skip,count" skips |offset|-1 rows and takes one: offset 3 gives "2,1",
        // the third message after the source, and offset -2 gives "1,1", the second message before
        // it.
        List<MessageImpl> list = query(conversation, where.toString(), args.toArray(new String[args.size()]),
                offset > 0 ? "createdAt ASC" : "createdAt DESC", Math.abs(offset) - 1 + ",1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Unread messages that others sent: the unread count of a conversation met again. */
    public int countUnread(String cid, long uid) {
        // Messages from uid never count, even when stored unread; isRead=0 matches rows that
        // toEntry wrote with mIsRead false.
        String sql = "SELECT COUNT(*) FROM " + MessageEntry.TABLE_NAME + " WHERE cid=? AND isRead=0 AND senderId<>?";
        Cursor c = null;
        try {
            c = DBManager.getInstance().queryRaw(getDbPath(), MessageEntry.class, sql, new String[]{cid, Long.toString(uid)});
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            Log.e(TAG, "count error " + e.getMessage());
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private List<MessageImpl> query(ConversationImpl conversation, String selection, String[] args, String orderBy, String limit) {
        List<MessageImpl> result = new ArrayList<MessageImpl>();
        String dbPath = getDbPath();
        // With no database path the list is empty.
        if (dbPath == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().query(dbPath, MessageEntry.class, MessageEntry.TABLE_NAME,
                    DatabaseUtils.getColumnNames(MessageEntry.class), selection, args, orderBy, limit);
            // Each row is filled into a fresh MessageEntry and converted with the caller's
            // conversation attached.
            while (cursor != null && cursor.moveToNext()) {
                MessageEntry entry = new MessageEntry();
                entry.fillWithCursor(cursor);
                result.add(fromEntry(entry, conversation));
            }
        } catch (Exception e) {
            // An error during reading is logged, and the rows read before it are still returned.
            Log.e(TAG, "query error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private int update(ContentValues values, String where, String... args) {
        // Updates use the same availability check as inserts; they return 0 when no path is
        // available or on error.
        String dbPath = getDbPathIfAvailable();
        if (dbPath == null) {
            return 0;
        }
        try {
            return DBManager.getInstance().update(dbPath, MessageEntry.class, MessageEntry.TABLE_NAME, values, where, args);
        } catch (Exception e) {
            Log.e(TAG, "update error " + e.getMessage());
            return 0;
        }
    }

    private int delete(String where, String... args) {
        // Deletes use getDbPath, as queries do, and return 0 with no path or on error.
        String dbPath = getDbPath();
        if (dbPath == null) {
            return 0;
        }
        try {
            return DBManager.getInstance().delete(dbPath, MessageEntry.class, MessageEntry.TABLE_NAME, where, args);
        } catch (Exception e) {
            Log.e(TAG, "delete error " + e.getMessage());
            return 0;
        }
    }

    /**
     * Example: n = 3 gives "?,?,?"; n = 0 gives an empty string.
     */
    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * cid first, then each mid as a string in list order, matching the "cid=? AND mid IN (...)"
     * selections.
     */
    private static String[] args(String cid, List<Long> mids) {
        String[] args = new String[mids.size() + 1];
        args[0] = cid;
        for (int i = 0; i < mids.size(); i++) {
            args[i + 1] = String.valueOf(mids.get(i));
        }
        return args;
    }

    private static MessageEntry toEntry(String cid, MessageImpl message) {
        MessageEntry entry = new MessageEntry();
        entry.mCid = cid;
        entry.mMid = message.mMid;
        entry.mLocalId = message.mLocalId;
        entry.mSenderId = message.mSenderId;
        entry.mCreatedAt = message.mCreatedAt;
        // A null enum is stored as 0.
        entry.mCreatorType = message.mCreatorType == null ? 0 : message.mCreatorType.typeValue();
        entry.mMessageType = message.mMessageType == null ? 0 : message.mMessageType.typeValue();
        entry.mMessageStatus = message.mMessageStatus == null ? 0 : message.mMessageStatus.typeValue();
        entry.mIsRead = message.mIsRead ? 1 : 0;
        entry.mUnreadCount = message.mUnreadCount;
        entry.mTotalCount = message.mTotalCount;
        entry.mTag = message.mTag;
        entry.mExtension = Utils.toJson(message.mExtension);
        entry.mMemberTag = message.mPrivateTag;
        entry.mMemberExtension = Utils.toJson(message.mPrivateExtension);
        // contentType is stored apart from the encoded content, so queryMessages and
        // queryMessageAt filter on it without decoding; content is the Base64 string from
        // toString, null when there is no content or encoding failed.
        entry.mContentType = message.mMessageContent == null ? 0 : message.mMessageContent.type();
        entry.mContent = message.mMessageContent == null ? null : message.mMessageContent.toString();
        entry.mLastModify = message.mLastModify;
        entry.mRecall = message.mRecallStatus;
        entry.mExt = ext(message);
        entry.mSentLocalTime = message.mSentLocalTime;
        return entry;
    }

    private static ContentValues toValues(String cid, MessageImpl message) {
        MessageEntry entry = toEntry(cid, message);
        // Every column except cid and mid; each key must match a MessageEntry column name,
        // including the lower-case sentlocaltime.
        ContentValues values = new ContentValues();
        values.put("localId", entry.mLocalId);
        values.put("senderId", entry.mSenderId);
        values.put("createdAt", entry.mCreatedAt);
        values.put("creatorType", entry.mCreatorType);
        values.put("messageType", entry.mMessageType);
        values.put("messageStatus", entry.mMessageStatus);
        values.put("isRead", entry.mIsRead);
        values.put("unreadCount", entry.mUnreadCount);
        values.put("totalCount", entry.mTotalCount);
        values.put("tag", entry.mTag);
        values.put("extension", entry.mExtension);
        values.put("memberTag", entry.mMemberTag);
        values.put("memberExtension", entry.mMemberExtension);
        values.put("contentType", entry.mContentType);
        values.put("content", entry.mContent);
        values.put("lastModify", entry.mLastModify);
        values.put("recall", entry.mRecall);
        values.put("ext", entry.mExt);
        values.put("sentlocaltime", entry.mSentLocalTime);
        return values;
    }

    /**
     * Puts the four fields under the keys fromEntry reads, the at-map and local extras as
     * Utils.toJson output; any JSON error leaves ext null.
     */
    private static String ext(MessageImpl message) {
        try {
            JSONObject object = new JSONObject();
            object.put("atIds", Utils.toJson(message.mAtOpenIds));
            object.put("tplId", message.mTemplateId);
            object.put("flag", message.mFlag);
            object.put("local_extras", Utils.toJson(message.mLocalExtras));
            return object.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static MessageImpl fromEntry(MessageEntry entry, ConversationImpl conversation) {
        MessageImpl message = MessageImpl.newInstance();
        message.mConversation = conversation;
        message.mMid = entry.mMid;
        // A null local id loads as an empty string, as toMessage does for server messages.
        message.mLocalId = entry.mLocalId == null ? "" : entry.mLocalId;
        message.mSenderId = entry.mSenderId;
        message.mCreatedAt = entry.mCreatedAt;
        message.mCreatorType = Message.CreatorType.fromValue(entry.mCreatorType);
        message.mMessageType = Message.MessageType.fromValue(entry.mMessageType);
        message.mMessageStatus = Message.MessageStatus.fromValue(entry.mMessageStatus);
        message.mIsRead = entry.mIsRead != 0;
        message.mUnreadCount = entry.mUnreadCount;
        message.mTotalCount = entry.mTotalCount;
        message.mTag = entry.mTag;
        message.mExtension = Utils.fromJson(entry.mExtension);
        message.mPrivateTag = entry.mMemberTag;
        message.mPrivateExtension = Utils.fromJson(entry.mMemberExtension);
        // A row whose content cannot be decoded loads with null content.
        message.mMessageContent = MessageConverter.decodeContent(entry.mContent);
        message.mLastModify = entry.mLastModify;
        message.mRecallStatus = entry.mRecall;
        message.mSentLocalTime = entry.mSentLocalTime;
        // With no ext, template id, flag, local extras and the at-map keep the values newInstance
        // gave them.
        if (entry.mExt != null) {
            try {
                JSONObject object = new JSONObject(entry.mExt);
                // optInt gives 0 for a missing key.
                message.mTemplateId = object.optInt("tplId");
                message.mFlag = object.optInt("flag");
                message.mLocalExtras = Utils.fromJson(object.optString("local_extras", null));
                // At-map keys are stored as strings and parsed back to Long; a key that is not a
                // number throws and is logged, leaving the map partly filled while the fields read
                // before it keep their values.
                java.util.Map<String, String> at = Utils.fromJson(object.optString("atIds", null));
                if (at != null) {
                    message.mAtOpenIds = new java.util.HashMap<Long, String>();
                    for (java.util.Map.Entry<String, String> e : at.entrySet()) {
                        message.mAtOpenIds.put(Long.valueOf(e.getKey()), e.getValue());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "ext error " + e.getMessage());
            }
        }
        return message;
    }
}
