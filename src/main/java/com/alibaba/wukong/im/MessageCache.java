/*
 * Keeps per-conversation message lists in memory in front of the MessageDao database store, and
 * routes every message write through both. A static map keyed by conversation id holds one
 * MessageRefList per conversation, shared by all MessageCache instances. Each list keeps soft
 * references to messages in ascending creation-time order and carries its own read/write lock.
 * Each mutating method holds that lock while it changes the database and the list, then calls
 * MessageNotifier or ConversationDispatcher. Most writes reach the database before the list, so a
 * failed write leaves cached copies as they were. Reads either go straight to the database or, in
 * the paging loadMessages, come from the list, which is topped up from the database and has
 * collected messages reloaded.
 */
package com.alibaba.wukong.im;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * Message Cache, use SoftReference to implement <br/>
 * 1. Read Cache: To speed up message loading and reduce memory usage<br/>
 * 2. Write Cache: To ensure message storage is successful<br/>
 *
 */
public class MessageCache {

    /**
     * Static, so every MessageCache instance shares it. It holds one list per conversation id,
     * created lazily by getOrCreateCache and dropped only by evict or clear. ConcurrentHashMap
     * lets different conversations be looked up without a global lock, and each list's own lock
     * then serialises work within one conversation.
     */
    private static final ConcurrentHashMap<String, MessageRefList> caches
            = new ConcurrentHashMap<String, MessageRefList>();

    /**
     * Each MessageCache builds its own DAO, while the memory lists behind it are shared through
     * the static map.
     */
    private MessageDao store;

    public MessageCache() {
        store = new MessageDao();
    }

    /**
     * Insert message, skip insert if message exist
     *
     * @param message
     * @return true if persisted successfully
     * @throws StorageException
     */
    public boolean insert(final String cid, MessageImpl message) throws StorageException {
        // Delegates with isNotify true, so a successful insert may bring back a hidden or offline
        // conversation and tell message listeners.
        return insert(cid, message, true);
    }

    /**
     * Insert message, skip insert if message exist
     *
     * @param message
     * @return true if persisted successfully
     * @throws StorageException
     */
    public boolean insert(final String cid, MessageImpl message, boolean isNotify) throws StorageException {
        // A null or empty cid, or a null message, is logged and rejected before any list is
        // created or locked.
        if (TextUtils.isEmpty(cid) || message == null) {
            TraceLogger2.error("[TAG] MsgCache insert", "[CACHE] param err, cid=" + cid);
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] MsgCache insert");
            trace.info("[CACHE] insert msg " + message.mMid + " cid=" + cid);
            cache.lock.writeLock().lock();
            // indexOf uses binary search on mCreatedAt and then matches the mid. A hit is treated
            // as a duplicate: nothing is written and false is returned.
            int pos = cache.indexOf(message);
            if (pos != -1) {
                trace.error("[CACHE] msg exist err");
                return false;
            }

            long ret = 0l;
            try {
                // The database insert comes before any memory change. A StorageException is logged
                // and rethrown as a new StorageException, and the finally block still releases the
                // lock.
                ret = store.insertMessage(cid, message);
            } catch (StorageException e) {
                trace.error("[CACHE] insert msg to db err: " + e.getMessage());
                throw new StorageException("save msg exp");
            }

            if (ret > 0) {
                // An empty list means no page of this conversation has been loaded yet. It is left
                // empty so that the next loadMessages without a cursor takes its index 0 branch
                // and fills the first page from the database.
                if (!cache.isEmpty()) {
                    boolean re = cache.insertSorted(message);
                    trace.info("[CACHE] add cache " + re);
                } else {
                    trace.info("[CACHE] do not add cache ");
                }

                // status is null when the message carries no conversation, which skips the revival
                // branch below.
                Conversation.ConversationStatus status = (message.mConversation == null) ? null : message.mConversation.status();
                // A newly stored message moves an OFFLINE or HIDE conversation back to NORMAL.
                // ConversationDispatcher.notifyAdded is sent only when the conversation cache
                // reports that the status really changed.
                if (isNotify && (status == Conversation.ConversationStatus.OFFLINE || status == Conversation.ConversationStatus.HIDE)) {
                    if (IMModule.getInstance().getConversationCache().updateStatus(cid, Conversation.ConversationStatus.NORMAL)) {
                        ConversationDispatcher.notifyAdded(message.mConversation);
                    }
                }

                // Message listeners hear of the insert only when isNotify is set and shouldNotify
                // passes. The else branch only logs, and the method still returns true because the
                // row was stored.
                if (isNotify && shouldNotify(message.mConversation)) {
                    MessageNotifier.notifyAdded(message);
                } else {
                    trace.info("[CACHE] conv status abnormal " + (status == null ? -1 : status.typeValue()));
                }

                return true;
            } else {
                // A row id of zero or less from insertMessage means nothing was stored, so the
                // memory list and the listeners are left alone.
                trace.error("[CACHE] insert db err " + ret);
                return false;
            }
        } finally {
            cache.lock.writeLock().unlock();
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Delete the message by mid
     *
     * @param message
     * @return true if deleted
     */
    public boolean delete(String cid, MessageImpl message) {
        if (TextUtils.isEmpty(cid) || message == null) {
            TraceLogger2.error("[TAG] MsgCache del", "[CACHE] param err, cid=" + cid);
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] MsgCache del");
            trace.info("[CACHE] delete msg " + message.mMid + " cid=" + cid);
            cache.lock.writeLock().lock();

            // The row is deleted by mid first. If no row was deleted, false is returned and
            // neither the memory list nor the message status changes.
            int ret = store.deleteMessage(cid, message.mMid);
            if (ret == 0) {
                trace.error("[CACHE] msg del err " + ret);
                return false;
            }

            // remove locates the entry through indexOf, so the message's mCreatedAt has to agree
            // with the cached ordering for the entry to be found.
            cache.remove(message);

            // The caller's instance is marked DELETED before notifyRemoved, so listeners see the
            // final status.
            message.mMessageStatus = Message.MessageStatus.DELETED;
            MessageNotifier.notifyRemoved(message);

            return true;
        } finally {
            cache.lock.writeLock().unlock();
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * 删除消息id集合中的消息
     *
     * @param cid
     * @param mids
     * @return
     */
    public ArrayList<Message> removeMessages(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            TraceLogger2.error("[TAG] MsgCache rmMsgs", "[CACHE] param err, cid=" + cid);
            return null;
        }

        MessageRefList cache = getOrCreateCache(cid);
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] MsgCache rmMsgs");
            cache.lock.writeLock().lock();

            // rmMessages gathers every message found for the mids, whether from memory or from the
            // database. It is what listeners receive and what the caller gets back.
            ArrayList<Message> rmMessages = new ArrayList<Message>();
            List<Long> notInCache = new ArrayList<Long>();
            for (Long mid : mids) {
                if (mid == null) {
                    continue;
                }
                // indexOfMid scans linearly from the newest entry. A mid that is not cached gives
                // -1, and removeAt(-1) returns null, so that mid falls into notInCache.
                int index = cache.indexOfMid(mid.longValue());
                MessageImpl msg = cache.removeAt(index);
                // removeAt also returns null when the slot existed but its soft reference was
                // already cleared. The slot is still dropped, and the mid is then looked up in the
                // database like an uncached one. Example: for mids [7, 8, 9], where 7 is cached
                // and live, 8 is cached but collected, and 9 is uncached, 7 goes to rmMessages
                // while 8 and 9 go to notInCache for queryByMids.
                if (msg != null) {
                    msg.mMessageStatus = Message.MessageStatus.DELETED;
                    rmMessages.add(msg);
                } else {
                    notInCache.add(mid);
                }
            }

            if (!notInCache.isEmpty()) {
                ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
                List<MessageImpl> dbList = store.queryByMids(conversation, notInCache);
                if (dbList != null) {
                    trace.info("[CACHE] not in cache, sz=" + dbList.size());
                    rmMessages.addAll(dbList);
                }
            }

            // all messages not exist or other exception occur, abort
            if (rmMessages.isEmpty()) {
                trace.error("[CACHE] msgs not exist");
                return null;
            }

            // Rows are deleted for the full mids list, including mids found nowhere. A count of
            // zero or less is only logged; listeners are still told and the list is still
            // returned, because the memory entries are already gone.
            int ret = store.deleteByIds(cid, mids);
            if (ret <= 0) {
                trace.error("[CACHE] msgs del err " + ret);
            }

            trace.info("[CACHE] remove msgs, sz=" + rmMessages.size());
            MessageNotifier.notifyRemovedBatch(rmMessages);

            return rmMessages;
        } finally {
            cache.lock.writeLock().unlock();
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Bulk insert messages to the corresponding conversation<br/>
     *
     * @param messages
     * @return
     * @throws StorageException
     */
    public ArrayList<MessageImpl> bulkInsert(final String cid, Collection<MessageImpl> messages)
                                             throws StorageException {
        // An empty collection passes this check and is handed to insertAll unchanged.
        if (TextUtils.isEmpty(cid) || messages == null) {
            TraceLogger2.error("[TAG] MsgCache bulkInsert", "[CACHE] param err, cid=" + cid);
            return null;
        }

        MessageRefList cache = getOrCreateCache(cid);
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] MsgCache bulkInsert");
            trace.info("[CACHE] bulkInsert cid=" + cid + " sz=" + messages.size());
            cache.lock.writeLock().lock();

            ArrayList<MessageImpl> addList = null;
            try {
                // Only the messages that insertAll returns are merged into memory and handed back.
                // A StorageException is logged and rethrown as a new one.
                addList = store.insertAll(cid, messages);
            } catch (StorageException e) {
                trace.error("[CACHE] bulk save msg to db err: " + e.getMessage());
                throw new StorageException("bulk save msg exp");
            }

            // Same rule as insert: a list with no page loaded stays empty. insertSorted places
            // each message by creation time, and it rejects one whose mid equals its neighbour's
            // or that is older than the head. No listeners are told here.
            if (!cache.isEmpty() && addList != null) {
                for (MessageImpl msg : addList) {
                    cache.insertSorted(msg);
                }
            }

            return addList;
        } finally {
            cache.lock.writeLock().unlock();
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Marks messages read in the database and sets mIsRead on cached instances. It then reloads
     * the same mids from the database and reports them through MessageNotifier.onChanged, all
     * while holding the conversation's write lock.
     */
    public boolean markRead(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();
            // update db first
            int ret = store.markReadByIds(cid, mids);
            // ret counts the updated rows. Zero means none of the mids matched, and the memory
            // list is left untouched.
            if (ret == 0) {
                return false;
            }

            for (Long mid : mids) {
                if (mid == null) {
                    continue;
                }
                // findByMid returns null both for uncached mids and for entries whose soft
                // reference was cleared. Either way, the database already holds the new read
                // state.
                MessageImpl object = cache.findByMid(mid);
                if (object != null) {
                    object.mIsRead = true;
                }
            }

            // Listeners get fresh database copies rather than the cached instances. getMessages
            // takes no list lock, so it can run while this write lock is held.
            List<MessageImpl> msgs = getMessages(cid, mids);
            if (msgs != null) {
                ArrayList<Message> messages = new ArrayList<Message>(msgs);
                // let app can update ui, if necessary
                MessageNotifier.onChanged(messages);
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    /**
     * @param message unread count and total count will update to this message instance
     * @param unreadCount
     * @param totalCount
     * @return
     */
    public boolean updateUnread(String cid, MessageImpl message, int unreadCount, int totalCount) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();
            // The cached instance is preferred. If it is absent or collected, the row is read from
            // the database so the stored counts can be compared.
            MessageImpl object = cache.find(message);
            if (object == null) {
                object = store.queryByMid(cid, message.mMid, IMModule.getInstance().getConversationCache()
                        .getConversation(cid));
            }

            // Counts are written only when unread would drop, or when no total has been stored
            // yet, so once a total exists this method never raises unread. Example: stored unread
            // is 5 and total is 10. A call with unread 3 writes 3/10; a call with unread 6 writes
            // nothing but still returns true.
            if (object != null && (unreadCount < object.mUnreadCount || object.mTotalCount == 0)) {
                ContentValues values = new ContentValues();
                values.put("unreadCount", unreadCount);
                values.put("totalCount", totalCount);
                int ret = store.updateValues(cid, message.mMid, values);
                if (ret == 0) {
                    return false;
                }

                // Both the caller's instance and the cached or loaded one take the new values, and
                // only after the database accepted them.
                message.mUnreadCount = unreadCount;
                message.mTotalCount = totalCount;
                object.mUnreadCount = unreadCount;
                object.mTotalCount = totalCount;
            }

            // The notification carries object rather than the caller's message, and it is sent
            // even when the counts were left unchanged.
            if (object != null && shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(object);
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    /**
     * Writes the whole message (an audio message whose stream ended), and tells the listeners.
     * A streamed send skips the save (MessageImpl.sendTo), so the message is saved here.
     */
    public boolean updateMessage(String cid, MessageImpl message) throws StorageException {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();
            // updateMessage returns the number of changed rows. Zero means no row exists for this
            // mid, so the message is inserted instead. insert takes the same write lock again,
            // which ReentrantReadWriteLock allows for the thread already holding it, and insert
            // sends its own notifications.
            if (store.updateMessage(cid, message) == 0) {
                return insert(cid, message);
            }
            if (shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(message);
            }
            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    /**
     * Stores new unread and total counts. A message still OFFLINE or SENDING is promoted to SENT
     * with the current local time. The whole message is then written, and its counts and status
     * are copied onto the cached instance.
     */
    public boolean updateCounts(String cid, MessageImpl message, int unreadCount, int totalCount) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();
            // The caller's instance is changed before the database write, so it keeps these values
            // even if the update below returns 0.
            message.mUnreadCount = unreadCount;
            message.mTotalCount = totalCount;
            // SENT时间需呀更新
            Message.MessageStatus status = message.mMessageStatus;
            if (status == Message.MessageStatus.OFFLINE || status == Message.MessageStatus.SENDING) {
                message.mMessageStatus = Message.MessageStatus.SENT;
                message.mSentLocalTime = System.currentTimeMillis();
            }
            int ret = store.updateMessage(cid, message);
            if (ret == 0) {
                return false;
            }

            // find needs both mid and mCreatedAt to match a cached entry; otherwise only the
            // caller's instance and the database hold the new values.
            MessageImpl object = cache.find(message);
            if (object != null) {
                object.mUnreadCount = message.mUnreadCount;
                object.mTotalCount = message.mTotalCount;
                object.mMessageStatus = message.mMessageStatus;
            }

            if (shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(message);
            }
            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    /**
     * 更新发送的消息发送结果,主要mid和createdTime会根据返回值改变
     *
     * @param oldmid
     * @param message message instance with new mid, createdAt
     * @return
     */
    public boolean updateSentResult(String cid, long oldmid, MessageImpl message) {
        // oldmid 0 and null content are rejected, because the update below locates the row by
        // oldmid and writes the content's string form.
        if (TextUtils.isEmpty(cid) || oldmid == 0 || message == null || message.mMessageContent == null) {
            TraceLogger2.error("[TAG] MsgCache updateSentRet", "[CACHE] param err, cid=" + cid);
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] MsgCache updateSentRet");
            trace.info("[CACHE] update sent ret " + oldmid + "->" + message.mMid + " cid=" + cid);
            cache.lock.writeLock().lock();
            // update db first 用于消息更新
            int ret = 0;
            try {
                // The row is still keyed by oldmid. This single update rewrites its mid, creation
                // time, last-modify time, SENT status, content and local sent time together. Any
                // exception here is printed and leaves ret at 0, which returns false below.
                message.mSentLocalTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("mid", message.mMid);
                values.put("createdAt", message.mCreatedAt);
                values.put("lastModify", message.mLastModify);
                values.put("messageStatus", Message.MessageStatus.SENT.typeValue());
                values.put("content", message.mMessageContent.toString());
                values.put("sentlocaltime", message.mSentLocalTime);

                ret = store.updateValues(cid, oldmid, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ret == 0) {
                trace.error("[CACHE] update send ret err:" + ret);
                return false;
            }

            // remove old mid
            int index = cache.indexOfMid(oldmid);
            // The old entry is filed under its previous creation time, so it is found by a linear
            // mid scan rather than by indexOf with the new mCreatedAt. A missing or collected
            // entry yields null.
            MessageImpl exist = cache.removeAt(index);

            // add new mid to memory cache
            if (!cache.isEmpty()) {
                // As in insert, the new instance is added only when the list already holds a page,
                // and insertSorted places it by its new creation time.
                boolean re = cache.insertSorted(message);
                trace.info("[CACHE] add cache " + re);
            }

            // Without a cached old instance, the row is read again by the new mid, which the
            // update above has just written.
            if (exist == null) {
                exist = store.queryByMid(cid, message.mMid, message.mConversation);
            }

            // update unread & total
            if (exist != null && (message.mUnreadCount < exist.mUnreadCount || exist.mTotalCount == 0)) {
                ContentValues values = new ContentValues();
                values.put("unreadCount", message.mUnreadCount);
                values.put("totalCount", message.mTotalCount);
                int ret1 = store.updateValues(cid, message.mMid, values);
                if (ret1 <= 0) {
                    trace.error("[CACHE] update unread err:" + ret1);
                }
            }

            if (shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(message);
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * @param message
     * @param privateTag
     * @return
     */
    public boolean updatePrivateTag(String cid, MessageImpl message, long privateTag) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();
            // An unchanged tag returns true with no write and no notification.
            if (privateTag == message.mPrivateTag) {
                return true;
            }

            ContentValues values = new ContentValues();
            values.put("memberTag", privateTag);
            // The tag is stored in the memberTag column. The instances and listeners are updated
            // only when a row changed.
            int ret = store.updateValues(cid, message.mMid, values);
            if (ret == 0) {
                return false;
            }

            message.mPrivateTag = privateTag;

            MessageImpl object = cache.find(message);
            if (object != null) {
                object.mPrivateTag = privateTag;
            }

            if (shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(message);
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    public boolean updatePrivateExtension(String cid, MessageImpl message, Map<String, String> privateExtension) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();

            // Equal maps, or both null, count as a no-op success. A null new map over a non-null
            // old one falls through and stores whatever Utils.toJson gives for null.
            if ((privateExtension == null && message.mPrivateExtension == null) || (privateExtension != null && privateExtension.equals(message.mPrivateExtension))) {
                return true;
            }

            ContentValues values = new ContentValues();
            values.put("memberExtension", Utils.toJson(privateExtension));
            int ret = store.updateValues(cid, message.mMid, values);
            if (ret == 0) {
                return false;
            }

            message.mPrivateExtension = privateExtension;

            MessageImpl object = cache.find(message);
            if (object != null) {
                object.mPrivateExtension = privateExtension;
            }

            if (shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(message);
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    /**
     * @param message
     * @param extension
     * @return
     */
    public boolean updateExtension(String cid, MessageImpl message, Map<String, String> extension) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();
            // There is no equality check here, unlike updatePrivateExtension, so every call writes
            // the column and may notify.
            ContentValues values = new ContentValues();
            values.put("extension", Utils.toJson(extension));
            int ret = store.updateValues(cid, message.mMid, values);
            if (ret == 0) {
                return false;
            }

            message.mExtension = extension;

            MessageImpl object = cache.find(message);
            if (object != null) {
                object.mExtension = extension;
            }

            if (shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(message);
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    public boolean updateRecallStatus(String cid, MessageImpl message, Integer recallStatus) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();

            ContentValues values = new ContentValues();
            // recallStatus may be null, which ContentValues stores as a null column value.
            values.put("recall", recallStatus);
            int ret = store.updateValues(cid, message.mMid, values);
            if (ret == 0) {
                return false;
            }

            message.mRecallStatus = recallStatus;

            MessageImpl object = cache.find(message);
            if (object != null) {
                object.mRecallStatus = recallStatus;
            }

            // If the recalled message is the conversation's latest, which is checked by mid, the
            // conversation cache's last message is replaced so the conversation carries the new
            // recall status.
            ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
            if (conversation != null) {
                MessageImpl m = (MessageImpl) conversation.latestMessage();
                if (m != null && m.mMid == message.mMid) {
                    IMModule.getInstance().getConversationCache().updateLastMessage(cid, message);
                }
            }

            if (shouldNotify(message.mConversation)) {
                MessageNotifier.notifyChanged(message);
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    public boolean updateLocalExtras(String cid, MessageImpl message, Map<String, String> localExtras) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();

            ContentValues values = new ContentValues();
            // The ext column holds one JSON object with atIds, tplId, flag and local_extras. The
            // whole object is rebuilt from the message's current values with only local_extras
            // replaced, because writing local_extras alone would drop the other three.
            try {
                JSONObject object = new JSONObject();
                object.put("atIds", Utils.toJson(message.atOpenIds()));
                object.put("tplId", message.mTemplateId);
                object.put("flag", message.mFlag);
                object.put("local_extras", Utils.toJson(localExtras));
                values.put("ext", object.toString());
                int ret = store.updateValues(cid, message.mMid, values);
                if (ret == 0) {
                    return false;
                }

                message.mLocalExtras = localExtras;

                MessageImpl object1 = cache.find(message);
                if (object1 != null) {
                    object1.mLocalExtras = localExtras;
                }

                if (shouldNotify(message.mConversation)) {
                    MessageNotifier.notifyChanged(message);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    /**
     * 功能：更新已经加载的消息的flag
     */
    public boolean updateFlag(String cid, MessageImpl message, int flag) {
        if (TextUtils.isEmpty(cid) || message == null) {
            return false;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.writeLock().lock();

            // An unchanged flag returns true without touching the database or the conversation.
            if (flag == message.mFlag) {
                return true;
            }

            try {
                ContentValues values = new ContentValues();
                // Rebuilds the same four-key ext object as updateLocalExtras, keeping local_extras
                // and replacing flag.
                JSONObject object = new JSONObject();
                object.put("atIds", Utils.toJson(message.mAtOpenIds));
                object.put("tplId", message.mTemplateId);
                object.put("local_extras", Utils.toJson(message.mLocalExtras));
                object.put("flag", flag);
                values.put("ext", object.toString());
                int ret = store.updateValues(cid, message.mMid, values);
                if (ret == 0) {
                    return false;
                }

                message.mFlag = flag;

                MessageImpl object2 = cache.find(message);
                if (object2 != null) {
                    object2.mFlag = flag;
                }
                // The conversation cache is told through updateFlag(cid, 1). Unlike the other
                // updates, no MessageNotifier call is made.
                IMModule.getInstance().getConversationCache().updateFlag(cid, 1);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        } finally {
            cache.lock.writeLock().unlock();
        }
    }

    /**
     * Get messages in database
     *
     * @param cursor
     * @param size
     * @param hasNext
     * @param contenType
     * @param includeCursor
     * @param senderId
     * @return
     */
    public List<MessageImpl> loadMessages(String cid, MessageImpl cursor, int size, boolean hasNext, int contenType, boolean includeCursor, long senderId) {
        if (TextUtils.isEmpty(cid) || size < 1) {
            return null;
        }

        MessageRefList cache = getOrCreateCache(cid);
        ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
        try {
            // This query always reads from the database and never fills the list, so the read lock
            // is enough. It only keeps the read from overlapping a writer on this conversation.
            cache.lock.readLock().lock();
            return store.queryMessages(conversation, cursor, size, hasNext, contenType,includeCursor, senderId);
        } finally {
            cache.lock.readLock().unlock();
        }
    }
    /**
     * Get messages from cache or database<br/>
     * <ul>
     * <li>1. If hasNext is true, get messages from database</li>
     * <li>2. If cursor object not in cache, get messages from database</li>
     * <li>3. If cache is empty, get messages from database, and fill the cache</li>
     * <li>4. If the number of messages in cache is more than size, get from cache</li>
     * <li>5. If the number of messages in cache is less than size, both from the cache and database</li>
     * </ul>
     *
     * @param cid
     * @param cursor
     * @param size
     * @param hasNext
     * @return
     */
    public List<MessageImpl> loadMessages(String cid, MessageImpl cursor, int size, boolean hasNext) {
        if (TextUtils.isEmpty(cid) || size < 1) {
            TraceLogger2.error("[TAG] MsgCache getMsgs", "[CACHE] param err cid=" + cid);
            return null;
        }

        TraceWrapper trace = null;
        ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
        MessageRefList cache = getOrCreateCache(cid);
        try {
            trace = TraceLogger2.createTrace("[TAG] MsgCache getMsgs");
            // The write lock is taken even though this is a read, because several branches insert
            // database results at the head of the list.
            cache.lock.writeLock().lock();
            // index is the cursor's position in the ascending list, and entries 0 to index-1 are
            // older than the cursor, which is where the page comes from. A null cursor gives -1
            // here, and that value is replaced by the list size below.
            int index = cache.indexOf(cursor);
            int sz = cache.size();
            // hasNext requests bypass memory completely and never fill it.
            if (hasNext) {
                List<MessageImpl> messages = store.queryMessages(conversation, cursor, size, true, -1, false, 0);
                trace.info("[CACHE] get msgs from db sz=" + (messages == null ? 0 : messages.size()));
                return messages;
            }

            // A cursor that is not found in the list also goes straight to the database, and the
            // result is not cached, because the cursor's neighbours in the list are unknown.
            if (cursor != null && index == -1) {
                List<MessageImpl> messages = store.queryMessages(conversation, cursor, size, false, -1, false, 0);
                trace.info("[CACHE] get msgs from db sz=" + (messages == null ? 0 : messages.size()));
                return messages;
            }

            // Example with 30 cached entries and size 20. A null cursor gives index 30, so entries
            // 10 to 29 are read from memory. A cursor at index 5 takes the cached entries 0 to 4
            // and fetches 15 older ones from the database before entry 0.
            index = (cursor == null) ? sz : index;
            // index 0 means either an empty list with no cursor (the first page) or a cursor that
            // is the oldest cached entry. In both cases the database page is prepended to the
            // list, which is how the list gets filled in the first place.
            if (index == 0) {
                List<MessageImpl> messages = store.queryMessages(conversation, cursor, size, false, -1, false, 0);
                // first page
                fillCache(cache, messages, true, false);
                trace.info("[CACHE] get msgs from db sz=" + (messages == null ? 0 : messages.size()));
                return messages;
            } else if (index >= size) {
                trace.info("[CACHE] get msgs from cache sz=" + size);
                return readRange(conversation, cache, index - size, index);
            } else { // from cache and db
                List<MessageImpl> messages = new ArrayList<MessageImpl>(size);
                messages.addAll(readRange(conversation, cache, 0, index));
                int newSize = size - index;
                // The oldest cached entry becomes the database cursor, so the query continues just
                // before what memory supplied. If that entry was collected, getMessage returns
                // null and the query receives a null cursor.
                MessageImpl newCursor = cache.getMessage(0);
                List<MessageImpl> dbList = store.queryMessages(conversation, newCursor, newSize, false, -1, false, 0);
                // The database rows are prepended to both the list and the result, so both stay in
                // ascending creation order.
                fillCache(cache, dbList, true, false);
                messages.addAll(0, dbList);
                trace.info("[CACHE] get msgs from cache " + index + " & db " + newSize);
                return messages;
            }
        } finally {
            cache.lock.writeLock().unlock();
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Returns the messages in list slots start to end-1 in creation order. Live references are
     * used directly. Collected ones are gathered by mid, loaded in one queryByMids call, merged in
     * order with Utils.sortAdd and written back into their original slots, so the next read finds
     * them in memory. Example: in slots 10 to 12 where slot 11 was collected, 10 and 12 come from
     * memory and 11 is queried, sorted between them and stored at slot 11 again. A mid the
     * database no longer holds is simply missing from the result.
     */
    private List<MessageImpl> readRange(ConversationImpl conversation, MessageRefList cache, int start, int end) {
        int count = end - start;
        List<MessageImpl> list = new ArrayList<MessageImpl>(count);

        // query in db
        List<Long> mids = new ArrayList<Long>(count);
        // Maps each reloaded mid to the slot it came from, so setAt can put the fresh instance
        // back in the same place.
        Map<Long, Integer> map = new HashMap<Long, Integer>(count);
        for (int i = start; i < end; ++i) {
            MessageRef ref = cache.getRef(i);
            MessageImpl msg = ref.get();
            if (msg == null) {
                // reload this
                map.put(ref.mMid, i);
                mids.add(ref.mMid);
            } else {
                list.add(msg);
            }
        }
        if (list.size() != count) {
            List<MessageImpl> dbList = store.queryByMids(conversation, mids);
            if (dbList != null) {
                for (MessageImpl msg : dbList) {
                    // sort add
                    Utils.sortAdd(list, msg);
                    // refill into memory so 2nd time no need to reload
                    Integer index = map.get(msg.mMid);
                    if (index != null) {
                        cache.setAt(index, msg);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Fill to cache
     *
     * @param cache
     * @param messages
     * @param head
     */
    private void fillCache(MessageRefList cache, List<MessageImpl> messages, boolean head, boolean isClear) {
        // Null cache or messages does nothing. head true puts the whole batch in front of the
        // existing, newer entries; false appends it; isClear drops the current entries first. The
        // callers here pass head true and isClear false.
        if (cache == null || messages == null) {
            return;
        }

        if (isClear) {
            cache.clear();
        }

        if (head) {
            cache.insertAll(0, messages);
        } else {
            cache.appendAll(messages);
        }
    }

    public MessageImpl getLastMessage(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        MessageRefList cache = getOrCreateCache(cid);
        ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
        try {
            cache.lock.readLock().lock();
            // The last message is always read from the database through the static
            // queryLastMessage. The read lock only orders this read against writers of the
            // conversation.
            MessageImpl message = MessageDao.queryLastMessage(cid, conversation);
            if (message != null) {
                TraceLogger2.info("[TAG] MsgCache lastMsg", "[CACHE] getLastMsg, cid=" + cid + " mid=" + message.mMid);
            }

            return message;
        } finally {
            cache.lock.readLock().unlock();
        }
    }

    public MessageImpl getMessage(String cid, long mid) {
        if (TextUtils.isEmpty(cid) || mid == 0) {
            return null;
        }

        MessageRefList cache = getOrCreateCache(cid);
        try {
            cache.lock.readLock().lock();
            // A live cached instance is returned as is, so the caller shares it with the cache. A
            // missing or collected entry falls back to the database, and the loaded copy is not
            // put back into the list.
            MessageImpl message = cache.findByMid(mid);
            if (message != null) {
                return message;
            } else {
                ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
                return store.queryByMid(cid, mid, conversation);
            }
        } finally {
            cache.lock.readLock().unlock();
        }
    }

    public MessageImpl getMessageByLocalId(String cid, long senderId, String localId) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(localId)) {
            return null;
        }

        MessageRefList cache = getOrCreateCache(cid);
        ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
        try {
            cache.lock.readLock().lock();
            // Database only. The list is neither searched nor filled, and the read lock only
            // orders this read against writers.
            return store.queryByLocalId(cid, senderId, localId, conversation);
        } finally {
            cache.lock.readLock().unlock();
        }
    }

    /**
     * 计算两条消息之间的消息数
     *
     * @param cid
     * @param source
     * @param target
     * @param creator,可以过滤特定某些userid的消息 ,例如:自己的，或者自己则不算
     * @return
     */
    public int countBetween(String cid, Message source, Message target, Message.CreatorType creator) {
        if (TextUtils.isEmpty(cid) || source == null || target == null) {
            return 0;
        }

        // Database only, with no list lookup and no lock.
        return store.countBetween(cid, source, target, creator);
    }

    /**
     * 获取与source消息相隔offset的消息
     *
     * @param cid
     * @param source
     * @param offset
     * @param creator,可以过滤特定某些userid的消息 ,例如:自己的，或者自己则不算
     * @param filerContentType
     * @return
     */
    public Message getMessageAt(String cid, Message source, int offset, Message.CreatorType creator, boolean filerContentType) {
        if (TextUtils.isEmpty(cid) || source == null) {
            return null;
        }

        ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
        return store.queryMessageAt(cid, source, offset, creator, filerContentType, conversation);
    }

    /**
     * @param cid
     * @param mids
     * @return
     */
    public List<MessageImpl> getMessages(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return null;
        }

        ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
        // Database only, with no lock, and the result is not merged into the memory list.
        return store.queryByMids(conversation, mids);
    }

    // 获取MessageRefList对象，如果没有则创建
    private MessageRefList getOrCreateCache(String cid) {
        // Two threads may both miss and each build a list. putIfAbsent keeps whichever was stored
        // first, and the other thread adopts it, so every caller for a cid locks the same list.
        // Example: A and B both create lists; A's putIfAbsent returns null and A's list is stored;
        // B's call returns A's list, which B then uses.
        MessageRefList cache = caches.get(cid);
        if (cache == null) {
            cache = new MessageRefList();
            MessageRefList newObject = caches.putIfAbsent(cid, cache);
            if (newObject != null) {
                cache = newObject;
            }
        }

        return cache;
    }

    public void clear() {
        // Drops every conversation's list for all instances without taking any list lock. The
        // database is untouched, and lists come back empty on next use.
        caches.clear();
    }

    private boolean shouldNotify(Conversation conversation) {
        // Listeners are told only about messages whose conversation is non-null and visible
        // according to ConversationCache.isVisible.
        return (conversation != null && ConversationCache.isVisible(conversation));
    }

    /**
     * All the messages of a conversation: the same as evict.
     */
    public void removeMessages(String cid) {
        evict(cid);
    }

    /**
     * 删除会话的消息
     *
     * @param cid
     */
    public void evict(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            // The list is fetched and locked before it is removed from the map, so an operation
            // already holding it finishes first. Later calls get a new empty list with a new lock.
            MessageRefList cache = getOrCreateCache(cid);
            try {
                cache.lock.writeLock().lock();
                caches.remove(cid);
                // deleteAll returns the number of deleted rows. Only a positive count sends the
                // clear notification and resets the conversation's last message to null.
                int ret = store.deleteAll(cid);
                if (ret > 0) {
                    ConversationImpl co = IMModule.getInstance().getConversationCache().getConversation(cid);
                    if (shouldNotify(co)) {
                        ConversationDispatcher.notifyClearMessage(co);
                    }

                    IMModule.getInstance().getConversationCache().updateLastMessage(cid, (MessageImpl)null);
                }
            } finally {
                cache.lock.writeLock().unlock();
            }
        }
    }

    /**
     * A soft reference to one message that keeps copies of its mid and creation time. The list can
     * therefore still be searched and kept sorted after the garbage collector clears the message.
     * get() then returns null, and callers reload the message from the database.
     */
    static class MessageRef extends SoftReference<MessageImpl> {
        protected long mMid;
        protected long mCreatedAt;

        public MessageRef(MessageImpl r) {
            super(r);
            this.mMid = r.mMid;
            this.mCreatedAt = r.mCreatedAt;
        }
    }

    /**
     * Ordered list of MessageRefs for one conversation, kept in ascending mCreatedAt order by
     * insertSorted and by prepending older pages. None of its methods lock anything; MessageCache
     * holds lock around every call.
     */
    static class MessageRefList {
        /**
         * MessageCache takes the read lock for pure lookups and the write lock whenever refs may
         * change.
         */
        protected final ReadWriteLock lock = new ReentrantReadWriteLock();
        protected List<MessageRef> refs;

        /**
         * Private, so only the enclosing MessageCache creates lists, through getOrCreateCache.
         */
        private MessageRefList() {
            this.refs = new ArrayList<MessageRef>(20);
        }

        /**
         * Linear scan from the tail. Returns null for an unknown mid and also for a known mid
         * whose message was collected.
         */
        public MessageImpl findByMid(long mid) {
            for (int i = refs.size() - 1; i >= 0; i--) {
                MessageRef ref = refs.get(i);
                if (ref.mMid == mid) {
                    return ref.get();
                }
            }

            return null;
        }

        /**
         * Returns the slot even when its referent has been collected, which lets callers remove or
         * replace stale entries.
         */
        public int indexOfMid(long mid) {
            for (int i = refs.size() - 1; i >= 0; --i) {
                MessageRef ref = refs.get(i);
                if (ref.mMid == mid) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * @param message
         * @return
         */
        public int indexOf(MessageImpl message) {
            // A null message or an empty list gives -1 without searching.
            if (message == null || refs.size() == 0) {
                return -1;
            }

            return binarySearch(message.mMid, message.mCreatedAt);
        }

        /**
         * binary search
         *
         * @param mid
         * @param createdAt
         * @return
         */
        private int binarySearch(long mid, long createdAt) {
            // Narrows the range by mCreatedAt, which must ascend along refs. A middle entry with
            // the same mid wins at once. An equal creation time with a different mid switches to a
            // full indexOfMid scan, because several messages can share one timestamp and the match
            // may lie on either side. Example: with times [10, 20, 20, 30] and mid m at slot 2,
            // the first middle is slot 1, which has time 20 but another mid, so indexOfMid finds m
            // at slot 2. Returns -1 when nothing matches.
            int left = 0;
            int right = refs.size() - 1;
            int middle = 0;

            while (left <= right) {
                middle = (left + right) / 2;
                if (mid == refs.get(middle).mMid) {
                    return middle;
                } else if (createdAt == refs.get(middle).mCreatedAt) {
                    return indexOfMid(mid);
                } else if (createdAt > refs.get(middle).mCreatedAt) {
                    left = middle + 1;
                } else {
                    right = middle - 1;
                }
            }

            return -1;
        }

        /**
         * Returns null when the message is not found, or when the found entry's referent was
         * collected.
         */
        public MessageImpl find(MessageImpl message) {
            if (message == null) {
                return null;
            }

            int index = indexOf(message);
            if (index == -1) {
                return null;
            }

            return refs.get(index).get();
        }

        /**
         * get message instance at index pos <br/>
         *
         * @param index index >= 0
         * @return message instance, null if not found
         */
        public MessageImpl getMessage(int index) {
            // Only negative indexes are guarded. An index at or past size throws
            // IndexOutOfBoundsException from the list.
            if (index < 0) {
                return null;
            }

            return refs.get(index).get();
        }

        /**
         * set message at indexs pos<br/>
         *
         * @param index index >=0
         * @return previous reference, null if index < 0
         */
        public MessageRef setAt(int index, MessageImpl message) {
            // Wraps the message in a new soft reference whose mid and creation time come from that
            // message.
            if (index < 0) {
                return null;
            }

            return refs.set(index, new MessageRef(message));
        }

        /**
         * get message reference instance at index pos <br/>
         *
         * @param index index >= 0
         * @return message reference, null if index < 0
         */
        public MessageRef getRef(int index) {
            if (index < 0) {
                return null;
            }

            return refs.get(index);
        }

        public void remove(MessageImpl message) {
            if (message == null) {
                return;
            }

            int index = indexOf(message);
            if (index != -1) {
                refs.remove(index);
            }
        }

        /**
         * Returns the removed message, or null for a negative index or a collected referent. In
         * the collected case the slot is still removed.
         */
        public MessageImpl removeAt(int index) {
            if (index < 0) {
                return null;
            }

            MessageRef ref = refs.remove(index);
            return ref == null ? null : ref.get();
        }

        /**
         * 消息加入可能是更新操作也可能是更新操作，无论哪种，采用sort add方式插入到正确位置<br/>
         *
         * @param object 待添加的消息对象
         * @return true添加成功, false添加失败
         */
        public boolean insertSorted(MessageImpl object) {
            if (object == null) {
                return false;
            }

            // An empty list takes the message without any ordering or duplicate check.
            if (refs.isEmpty()) {
                refs.add(new MessageRef(object));
                return true;
            }

            // 因为需要判断ref为0的值，所以是>0
            for (int i = refs.size() - 1; i > 0; --i) {
                // Walks from the newest entry back to slot 1 and inserts right after the first
                // entry that is not newer than object, so equal times keep arrival order. Only
                // that neighbour's mid is compared, so a duplicate is caught only when it sits
                // there. Example: with times [10, 20, 30] and object at 25, slot 2 (30) is newer
                // and slot 1 (20) is not, so the result is [10, 20, 25, 30].
                MessageRef ref = refs.get(i);
                if (object.mCreatedAt >= ref.mCreatedAt) {
                    if (ref.mMid != object.mMid) {
                        refs.add(i + 1, new MessageRef(object));
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            // add to head
            MessageRef ref = refs.get(0);
            // Slot 0 is checked separately. An object at least as new as it goes into slot 1. An
            // object older than every entry is not inserted, and false is returned.
            if (object.mCreatedAt >= ref.mCreatedAt) {
                if (ref.mMid != object.mMid) {
                    // add to cache
                    refs.add(1, new MessageRef(object));
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        /**
         * append all message to tail<br/>
         *
         * @param objects
         */
        public void appendAll(List<MessageImpl> objects) {
            // Wraps each message in its own soft reference and adds them at the tail in the given
            // order. The batch has to be newer than the current tail to keep the list sorted.
            if (objects != null) {
                List<MessageRef> list = new ArrayList<MessageRef>();
                for (MessageImpl m : objects) {
                    list.add(new MessageRef(m));
                }

                refs.addAll(list);
            }
        }

        /**
         * insert all message to location <br/>
         *
         * @param location
         * @param objects
         */
        public void insertAll(int location, List<MessageImpl> objects) {
            // Inserts the batch at location, keeping its order. fillCache uses location 0 for
            // older pages, so that batch has to be in ascending time and older than the current
            // head.
            if (objects != null) {
                List<MessageRef> list = new ArrayList<MessageRef>();
                for (MessageImpl m : objects) {
                    list.add(new MessageRef(m));
                }

                refs.addAll(location, list);
            }
        }

        public int size() {
            return refs.size();
        }

        public boolean isEmpty() {
            return refs.isEmpty();
        }

        public void clear() {
            refs.clear();
        }
    }
}
