package com.alibaba.wukong.im;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.im.Conversation.ConversationStatus;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's conversations: one instance per conversation id in memory, loaded from the
 * conversations table on first use, and written back on every change. Each change tells the
 * conversation listeners (ConversationDispatcher) what changed; update* and set* both change one
 * field and return false for an unknown conversation.
 */
public class ConversationCache extends DatabaseChecker {

    private static final String TAG = ConversationCache.class.getSimpleName();

    /**
     * Change codes tell save(conversation, change) which dispatcher callback to fire after writing
     * the row. They only need to be distinct. NONE writes the row without any callback; updateFlag
     * uses it.
     */
    private static final int TITLE = 1, ICON = 2, STATUS = 3, LATEST = 4, UNREAD = 5, DRAFT = 6, AUTHORITY = 7,
            TAG_CHANGE = 8, EXTENSION = 9, AT_ME = 10, LOCAL_EXTRAS = 11, NOTIFICATION = 12, SOUND = 13, TOP = 14,
            MEMBER_COUNT = 15, MEMBER_LIMIT = 16, GROUP_LEVEL = 17, NONE = 0;

    /**
     * Each id maps to one instance, and getConversation hands that same instance out, so field
     * changes made here are seen by every holder of the object.
     */
    private final Map<String, ConversationImpl> mConversations = new HashMap<String, ConversationImpl>();

    /**
     * Stays false while no database path exists and after a failed read, so a later call retries
     * the table.
     */
    private boolean mLoaded;

    /** Shown in the lists: every status but hidden, offline and quit. */
    public static boolean isVisible(Conversation conversation) {
        // The status comes from status(), so a conversation whose status() returns null counts as
        // visible because it matches none of the three.
        ConversationStatus status = conversation.status();
        return status != ConversationStatus.HIDE && status != ConversationStatus.OFFLINE
                && status != ConversationStatus.QUIT;
    }

    public synchronized ConversationImpl getConversation(String cid) {
        // Loads before the lookup, so an id stored in the table is found on the first call after
        // start or clear(). An unknown id gives null.
        load();
        return cid == null ? null : mConversations.get(cid);
    }

    /** Without loading: null until the table has been read. */
    public synchronized ConversationImpl peekConversation(String cid) {
        return cid == null ? null : mConversations.get(cid);
    }

    /** The visible conversations of the types in typeMask (0 for all), first ranked first. */
    public synchronized List<Conversation> listConversations(int count, int typeMask) {
        load();
        List<ConversationImpl> list = new ArrayList<ConversationImpl>();
        // Filters before sorting, so hidden, offline and quit conversations never take a place in
        // the count.
        for (ConversationImpl conversation : mConversations.values()) {
            // typeMask is a bit test: type 2 with mask 3 gives 2 & 3 = 2 and is kept; with mask 4
            // it gives 0 and is skipped.
            if (isVisible(conversation) && (typeMask == 0 || (conversation.conversationType & typeMask) != 0)) {
                list.add(conversation);
            }
        }
        // Uses ConversationImpl's own compareTo for the order.
        Collections.sort(list);
        List<Conversation> result = new ArrayList<Conversation>();
        // count <= 0 means no limit. With count 20 and 5 matches, all 5 are returned.
        for (int i = 0; i < list.size() && (count <= 0 || i < count); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    /**
     * A conversation from the server: added when it is new (returns 2, the instance is kept),
     * merged into the known one otherwise (returns 1); 0 for nothing.
     */
    public synchronized int mergeConversation(ConversationImpl remote) {
        // No id means nothing can be keyed, so the map and table stay untouched.
        if (remote == null || remote.conversationId == null) {
            return 0;
        }
        // Goes through getConversation so the table is loaded first, and a conversation already
        // stored locally is merged rather than added twice.
        ConversationImpl local = getConversation(remote.conversationId);
        if (local == null) {
            String cid = remote.conversationId;
            // the messages that reached this device (a pushed one is stored before its
            // conversation is fetched); one that arrives later counts through updateConversation
            remote.mUnreadCount = new MessageDao().countUnread(cid, IMContext.getInstance().getUid());
            MessageImpl last = MessageDao.queryLastMessage(cid, remote);
            // The local message wins ties. For example, a remote last message at 1000 and a local
            // one at 1000 keeps the local one, while a local one at 900 keeps the remote one.
            if (last != null && (remote.lastMessage == null || last.mCreatedAt >= remote.lastMessage.createdAt())) {
                remote.lastMessage = last;
                // Math.max keeps mLastModify from moving backwards.
                remote.mLastModify = Math.max(remote.mLastModify, last.mCreatedAt);
            }
            // Falls back to the creation time, so a conversation with no message still carries a
            // time.
            if (remote.mLastModify == 0) {
                remote.mLastModify = remote.createTime;
            }
            // The caller's remote instance itself becomes the cached one, and later changes here
            // show up on that object.
            mConversations.put(cid, remote);
            save(remote);
            // A new conversation that is hidden, offline or quit is stored but not announced.
            if (isVisible(remote)) {
                ConversationDispatcher.notifyAdded(remote);
            }
            return 2;
        }
        // Visibility is captured before the overwrite so that a hidden-to-visible change can be
        // told apart from an ordinary update.
        boolean wasVisible = isVisible(local);
        // Only the fields below come from the server. The unread count, draft, at-me flag, local
        // extras, sound, flag and members keep their local values.
        local.conversationType = remote.conversationType;
        local.mTag = remote.mTag;
        local.title = remote.title;
        local.iconUrl = remote.iconUrl;
        local.mExtension = remote.mExtension;
        local.mPrivateExtension = remote.mPrivateExtension;
        local.status = remote.status;
        local.memberCount = remote.memberCount;
        local.createTime = remote.createTime;
        local.notificationEnabled = remote.notificationEnabled;
        local.sortOrder = remote.sortOrder;
        local.authority = remote.authority;
        local.memberLimit = remote.memberLimit;
        local.groupLevel = remote.groupLevel;
        // instanceof is false for null, so a remote without a last message leaves the local one
        // alone.
        if (remote.lastMessage instanceof MessageImpl) {
            MessageConverter.attachConversation((MessageImpl) remote.lastMessage, local);
            // newer takes the remote message only when the current last message is not newer.
            newer(local, (MessageImpl) remote.lastMessage);
        }
        save(local);
        // A conversation that becomes visible is announced as added. In every other case, even
        // when it turns hidden or nothing changed, listeners get the title and status callbacks.
        if (!wasVisible && isVisible(local)) {
            ConversationDispatcher.notifyAdded(local);
        } else {
            ConversationDispatcher.notifyTitleChanged(local);
            ConversationDispatcher.notifyStatusChanged(local);
        }
        return 1;
    }

    public synchronized int saveConversation(ConversationImpl conversation) {
        // Same return codes as mergeConversation: 0, 1 or 2.
        return mergeConversation(conversation);
    }

    /** Merges each; returns the ones that were new. */
    public synchronized ArrayList<ConversationImpl> addConversations(List<ConversationImpl> list) {
        ArrayList<ConversationImpl> added = new ArrayList<ConversationImpl>();
        if (list != null) {
            for (ConversationImpl conversation : list) {
                // Only code 2 marks a conversation that was not known before.
                if (mergeConversation(conversation) == 2) {
                    added.add(conversation);
                }
            }
        }
        return added;
    }

    public synchronized void putMembers(String cid, List<MemberImpl> members) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation != null) {
            // Members live in memory only; save never writes them. An unknown id is ignored.
            conversation.members = members;
        }
    }

    /** Deleted with its row (quit, disband by the owner, delete). */
    public synchronized boolean deleteConversation(String cid) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // The entry leaves the map even when there is no database path. In that case only memory
        // changes and listeners are still told.
        mConversations.remove(cid);
        String dbPath = getDbPath();
        if (dbPath != null) {
            DBManager.getInstance().delete(dbPath, ConversationEntry.class, ConversationEntry.TABLE_NAME, "cid=?",
                    new String[]{cid});
        }
        ConversationDispatcher.notifyRemoved(conversation);
        return true;
    }

    public synchronized boolean removeConversation(String cid) {
        return deleteConversation(cid);
    }

    public synchronized boolean hideConversation(String cid) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // The row is kept with status HIDE. A later merge with a visible server status brings it
        // back through notifyAdded.
        conversation.status = ConversationStatus.HIDE;
        conversation.mUnreadCount = 0;
        save(conversation);
        // Announced as removed because it has left the visible list, even though it stays in the
        // map.
        ConversationDispatcher.notifyRemoved(conversation);
        return true;
    }

    /** A new message of a known conversation: the latest message, and one more unread if it is another's. */
    public synchronized boolean updateConversation(String cid, MessageImpl message) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null || message == null) {
            return false;
        }
        // newer's result is ignored. An older message is not taken as the latest, but it can still
        // raise the unread count below.
        newer(conversation, message);
        // Counts only messages from other senders that are not yet read and not silent. Messages
        // the user sent never add unread.
        if (message.mSenderId != IMContext.getInstance().getUid() && !message.mIsRead
                && message.mMessageType != Message.MessageType.SILENT) {
            conversation.mUnreadCount++;
            // The at-me flag is only ever set here. It is cleared by updateUnreadCount with 0 or
            // by updateAtMeStatus.
            if (message.mAtOpenIds != null && message.mAtOpenIds.containsKey(IMContext.getInstance().getUid())) {
                conversation.hasUnreadAtMe = true;
            }
        }
        save(conversation);
        // Both callbacks fire on every accepted call, even when newer rejected the message or the
        // count did not change.
        ConversationDispatcher.notifyLatestMessageChanged(conversation);
        ConversationDispatcher.notifyUnreadCountChanged(conversation);
        return true;
    }

    public synchronized boolean updateLatestMessage(String cid, MessageImpl message) {
        return updateLatestMessage(cid, message, true);
    }

    /** Takes the message when it is not older than the current last one. */
    public synchronized boolean updateLatestMessage(String cid, MessageImpl message, boolean notify) {
        ConversationImpl conversation = getConversation(cid);
        // newer runs only after both null checks and changes the conversation only when it returns
        // true, so a rejected message leaves the fields and row untouched.
        if (conversation == null || message == null || !newer(conversation, message)) {
            return false;
        }
        save(conversation);
        // notify false still writes the row; only the latest-message callback is skipped.
        if (notify) {
            ConversationDispatcher.notifyLatestMessageChanged(conversation);
        }
        return true;
    }

    /** Sets the last message as it is (null after the messages were cleared). */
    public synchronized boolean updateLastMessage(String cid, MessageImpl message) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // Skips newer, so the last message can move back in time or become null, and mLastModify
        // keeps its old value.
        conversation.lastMessage = message;
        return save(conversation, LATEST);
    }

    public synchronized void updateLastMessages(Map<String, MessageImpl> messages) {
        if (messages != null) {
            for (Map.Entry<String, MessageImpl> entry : messages.entrySet()) {
                // Each entry passes through the newer check and fires its own callback; unknown
                // ids are skipped.
                updateLatestMessage(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Counts the unread messages again (after messages were read elsewhere). */
    public synchronized void resetUnreadCounts(ArrayList<String> cids) {
        for (String cid : cids) {
            ConversationImpl conversation = getConversation(cid);
            if (conversation != null) {
                // Recounts from the messages table. The at-me flag is left as it is.
                conversation.mUnreadCount = new MessageDao().countUnread(cid, IMContext.getInstance().getUid());
                save(conversation, UNREAD);
            }
        }
    }

    public synchronized boolean updateUnreadCount(String cid, int count) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.mUnreadCount = count;
        // Only a count of exactly 0 clears the at-me flag; any other count leaves it.
        if (count == 0) {
            conversation.hasUnreadAtMe = false;
        }
        return save(conversation, UNREAD);
    }

    public synchronized boolean updateStatus(String cid, ConversationStatus status) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // Status decides visibility for listConversations. This path only fires the status
        // callback, not added or removed.
        conversation.status = status;
        return save(conversation, STATUS);
    }

    /**
     * Each set* method forwards to its update* twin, with the same false for an unknown id.
     */
    public synchronized boolean setStatus(String cid, ConversationStatus status) {
        return updateStatus(cid, status);
    }

    public synchronized boolean updateTitle(String cid, String title) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.title = title;
        return save(conversation, TITLE);
    }

    public synchronized boolean setTitle(String cid, String title) {
        return updateTitle(cid, title);
    }

    public synchronized boolean updateIcon(String cid, String icon) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.iconUrl = icon;
        return save(conversation, ICON);
    }

    public synchronized boolean setIcon(String cid, String icon) {
        return updateIcon(cid, icon);
    }

    public synchronized boolean updateTag(String cid, long tag) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // The tag is taken over again from the server on every merge.
        conversation.mTag = tag;
        return save(conversation, TAG_CHANGE);
    }

    public synchronized boolean setTag(String cid, long tag) {
        return updateTag(cid, tag);
    }

    public synchronized boolean updateExtension(String cid, Map<String, String> extension) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // The map is kept as passed and turned into JSON text only when the row is written.
        conversation.mExtension = extension;
        return save(conversation, EXTENSION);
    }

    public synchronized boolean setExtension(String cid, Map<String, String> extension) {
        return updateExtension(cid, extension);
    }

    public synchronized boolean updateAuthority(String cid, int authority) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // A later merge overwrites the authority with the server's value.
        conversation.authority = authority;
        return save(conversation, AUTHORITY);
    }

    public synchronized boolean setAuthority(String cid, int authority) {
        return updateAuthority(cid, authority);
    }

    public synchronized boolean updateMemberLimit(String cid, int memberLimit) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.memberLimit = memberLimit;
        return save(conversation, MEMBER_LIMIT);
    }

    public synchronized boolean setMemberLimit(String cid, int memberLimit) {
        return updateMemberLimit(cid, memberLimit);
    }

    public synchronized boolean updateGroupLevel(String cid, int groupLevel) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.groupLevel = groupLevel;
        return save(conversation, GROUP_LEVEL);
    }

    /** The server's super-group level. */
    public synchronized boolean setSuperGroup(String cid, int superGroup) {
        return updateGroupLevel(cid, superGroup);
    }

    /**
     * This field has no update* twin. A merge also overwrites the member count from the server.
     */
    public synchronized boolean setMemberCount(String cid, int memberCount) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.memberCount = memberCount;
        return save(conversation, MEMBER_COUNT);
    }

    public synchronized boolean updateNotification(String cid, boolean enabled) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.notificationEnabled = enabled;
        return save(conversation, NOTIFICATION);
    }

    public synchronized boolean setNotificationEnabled(String cid, boolean enabled) {
        return updateNotification(cid, enabled);
    }

    public synchronized boolean updateNotificationSound(String cid, String sound) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // The sound is only set locally. Merges never copy it, so it survives server updates.
        conversation.soundUri = sound;
        return save(conversation, SOUND);
    }

    public synchronized boolean updateTop(String cid, long sortOrder) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // sortOrder is overwritten by the server's value on each merge.
        conversation.sortOrder = sortOrder;
        return save(conversation, TOP);
    }

    public synchronized boolean setTop(String cid, long sortOrder) {
        return updateTop(cid, sortOrder);
    }

    public synchronized boolean updateDraft(String cid, String draft) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // The draft is local only and is kept across merges.
        conversation.draft = draft;
        return save(conversation, DRAFT);
    }

    public synchronized boolean updateAtMeStatus(String cid, boolean hasUnreadAtMe) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.hasUnreadAtMe = hasUnreadAtMe;
        return save(conversation, AT_ME);
    }

    public synchronized boolean updateLocalExtras(String cid, Map<String, String> localExtras) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        // Local extras are never copied from the server, so they survive merges.
        conversation.mLocalExtras = localExtras;
        return save(conversation, LOCAL_EXTRAS);
    }

    /** 1: every message of the conversation is in the messages table. */
    public synchronized boolean updateFlag(String cid, int flag) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation == null) {
            return false;
        }
        conversation.mFlag = flag;
        // NONE writes the row without any listener callback. The flag is kept across merges.
        return save(conversation, NONE);
    }

    /**
     * Memory only: the table belongs to the account's database and goes with it. The next list
     * asks the server again.
     */
    public synchronized void clear() {
        // The table is not touched. The next getConversation or list reloads it, because mLoaded
        // is false again.
        mConversations.clear();
        mLoaded = false;
        ConversationServiceImpl.resetLoadedFlags();
    }

    /**
     * Rejects the message only when a last message exists, has a different id and is strictly
     * newer. For example, with the last message id 7 at 2000, id 8 at 1500 is rejected. Id 7 at
     * 1500 replaces it, and mLastModify stays 2000 through Math.max.
     */
    private static boolean newer(ConversationImpl conversation, MessageImpl message) {
        Message last = conversation.lastMessage;
        if (last != null && last.messageId() != message.mMid && last.createdAt() > message.mCreatedAt) {
            return false;
        }
        conversation.lastMessage = message;
        conversation.mLastModify = Math.max(conversation.mLastModify, message.mCreatedAt);
        return true;
    }

    private boolean save(ConversationImpl conversation, int change) {
        // The row is written first and the callback fires whether or not the write succeeded. Only
        // the write result is returned.
        boolean saved = save(conversation);
        switch (change) {
            case TITLE: ConversationDispatcher.notifyTitleChanged(conversation); break;
            case ICON: ConversationDispatcher.notifyIconChanged(conversation); break;
            case STATUS: ConversationDispatcher.notifyStatusChanged(conversation); break;
            case LATEST: ConversationDispatcher.notifyLatestMessageChanged(conversation); break;
            case UNREAD: ConversationDispatcher.notifyUnreadCountChanged(conversation); break;
            case DRAFT: ConversationDispatcher.notifyDraftChanged(conversation); break;
            case AUTHORITY: ConversationDispatcher.notifyAuthorityChanged(conversation); break;
            case TAG_CHANGE: ConversationDispatcher.notifyTagChanged(conversation); break;
            case EXTENSION: ConversationDispatcher.notifyExtensionChanged(conversation); break;
            case AT_ME: ConversationDispatcher.notifyAtMeStatusChanged(conversation); break;
            case LOCAL_EXTRAS: ConversationDispatcher.notifyLocalExtrasChanged(conversation); break;
            case NOTIFICATION: ConversationDispatcher.notifyNotificationChanged(conversation); break;
            case SOUND: ConversationDispatcher.notifyNotificationSoundChanged(conversation); break;
            case TOP: ConversationDispatcher.notifyTopChanged(conversation); break;
            case MEMBER_COUNT: ConversationDispatcher.notifyMemberCountChanged(conversation); break;
            case MEMBER_LIMIT: ConversationDispatcher.notifyMemberLimitChanged(conversation); break;
            case GROUP_LEVEL: ConversationDispatcher.notifyGroupLevelChanged(conversation); break;
            // NONE and any unlisted code fire no callback.
            default: break;
        }
        return saved;
    }

    private boolean save(ConversationImpl conversation) {
        String dbPath = getDbPathIfAvailable();
        // With no database available the change stays in memory only and the method still reports
        // success.
        if (dbPath == null) {
            return true;
        }
        SQLiteStatement statement = null;
        try {
            // A statement is compiled for every save and closed in finally, so none is kept
            // between calls.
            statement = DBManager.getInstance().compileStatement(dbPath, ConversationEntry.class,
                    DatabaseUtils.getReplaceStatement(ConversationEntry.class, ConversationEntry.TABLE_NAME));
            // Members and the last message are not part of the row. load() reads the last message
            // back from the messages table.
            ConversationEntry entry = new ConversationEntry();
            entry.mCid = conversation.conversationId;
            entry.mType = conversation.conversationType;
            entry.mTag = conversation.mTag;
            entry.mTitle = conversation.title;
            entry.mIcon = conversation.iconUrl;
            entry.mUnreadCount = conversation.mUnreadCount;
            entry.mDraft = conversation.draft;
            entry.mExtension = Utils.toJson(conversation.mExtension);
            entry.mMemberExtension = Utils.toJson(conversation.mPrivateExtension);
            // A null status is stored as 0.
            entry.mStatus = conversation.status == null ? 0 : conversation.status.typeValue();
            entry.mMemberCount = conversation.memberCount;
            entry.mCreateTime = conversation.createTime;
            // Booleans are stored as 0 or 1; load() reads any non-zero value as true.
            entry.mNotificationEnabled = conversation.notificationEnabled ? 1 : 0;
            entry.mAtMe = conversation.hasUnreadAtMe ? 1 : 0;
            entry.mLocalExtras = Utils.toJson(conversation.mLocalExtras);
            entry.mSortOrder = conversation.sortOrder;
            entry.mLastModify = conversation.mLastModify;
            entry.mAuthority = conversation.authority;
            entry.mMemberLimit = conversation.memberLimit;
            entry.mGroupLevel = conversation.groupLevel;
            entry.mSound = conversation.soundUri;
            entry.mFlag = conversation.mFlag;
            entry.bindArgs(statement);
            statement.execute();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save error " + e.getMessage());
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void load() {
        // Reads the table at most once per loaded state; clear() and a failed read reset it.
        if (mLoaded) {
            return;
        }
        String dbPath = getDbPath();
        // Without a path the flag stays false, so calls made before the account database exists
        // see an empty map and retry later.
        if (dbPath == null) {
            return;
        }
        // The flag is set before the query, and the catch resets it so the next call reads again.
        // Rows already put before an error stay in the map.
        mLoaded = true;
        Cursor cursor = null;
        try {
            // Reads every column of every row, with no filter or order.
            cursor = DBManager.getInstance().query(dbPath, ConversationEntry.class, ConversationEntry.TABLE_NAME,
                    DatabaseUtils.getColumnNames(ConversationEntry.class), null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ConversationEntry entry = new ConversationEntry();
                entry.fillWithCursor(cursor);
                ConversationImpl conversation = new ConversationImpl();
                conversation.conversationId = entry.mCid;
                conversation.conversationType = entry.mType;
                conversation.mTag = entry.mTag;
                conversation.title = entry.mTitle;
                conversation.iconUrl = entry.mIcon;
                conversation.mUnreadCount = entry.mUnreadCount;
                conversation.draft = entry.mDraft;
                conversation.mExtension = Utils.fromJson(entry.mExtension);
                conversation.mPrivateExtension = Utils.fromJson(entry.mMemberExtension);
                // The reverse of typeValue(), which save uses to write the status.
                conversation.status = ConversationStatus.fromValue(entry.mStatus);
                conversation.memberCount = entry.mMemberCount;
                conversation.createTime = entry.mCreateTime;
                conversation.notificationEnabled = entry.mNotificationEnabled != 0;
                conversation.hasUnreadAtMe = entry.mAtMe != 0;
                conversation.mLocalExtras = Utils.fromJson(entry.mLocalExtras);
                conversation.sortOrder = entry.mSortOrder;
                conversation.mLastModify = entry.mLastModify;
                conversation.authority = entry.mAuthority;
                conversation.memberLimit = entry.mMemberLimit;
                conversation.groupLevel = entry.mGroupLevel;
                conversation.soundUri = entry.mSound;
                conversation.mFlag = entry.mFlag;
                // Runs one query on the messages table per conversation row.
                conversation.lastMessage = MessageDao.queryLastMessage(entry.mCid, conversation);
                // An instance already in the map is kept, so objects handed out earlier stay the
                // cached ones.
                if (!mConversations.containsKey(entry.mCid)) {
                    mConversations.put(entry.mCid, conversation);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "load error " + e.getMessage());
            mLoaded = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
