/*
 * Represents one chat conversation on the client: it mirrors a record in the local conversation
 * cache and forwards changes to the server. Read accessors return values from cachedConversation
 * when sync has loaded a copy, and otherwise from this object's own fields, which fromModel and
 * fromBaseModel fill from server models. Most mutators follow one order: check login, run an
 * RpcTask on the IMContext executor that calls the conversation RPC, then in processResult write
 * the conversation cache and copy the value into this object only when that write returns true.
 * fetchMessages combines the local message cache with server pages, and uses flag value 1 on
 * messages and on the conversation to stop asking the server for more. Draft, unread count, at-me
 * status and local extras change only the local cache.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.idl.im.models.BaseConversationModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ConversationImpl implements Conversation {
    private final int groupType = 0;

    private final int singleType = 1;

    /**
     * Set while the background load started by sync is running, so repeated sync calls do not post
     * a second load; volatile because the executor thread clears it.
     */
    private transient volatile boolean syncing = false;

    /**
     * Copy of this conversation taken from the conversation cache by sync. While it is non-null,
     * most getters read from it instead of this object's fields. It is written from the executor
     * thread, hence volatile.
     */
    private transient volatile ConversationImpl cachedConversation = null;

    String conversationId;

    int conversationType;

    long mTag;

    String title;

    String iconUrl;

    /**
     * Newest message. fromModel fills it from the first entry of the model's lastMessages, and
     * compareByRank uses its creation time as the last tie-breaker.
     */
    Message lastMessage;

    /**
     * Starts at 0 for every instance built by fromBaseModel. Here only resetUnreadCount changes
     * it; addUnreadCount goes through UnreadCountManager instead.
     */
    int mUnreadCount;

    String draft;

    Map<String, String> mExtension;

    Map<String, String> mPrivateExtension;

    /**
     * HIDE when the server model's status is 0, NORMAL otherwise. remove, clear and
     * removeAndClearMessage call the server only in the NORMAL state.
     */
    ConversationStatus status = ConversationStatus.NORMAL;

    int memberCount;

    long createTime;

    /**
     * Inverse of the server's notificationOff value: notificationOff 0 means enabled.
     */
    boolean notificationEnabled = true;

    boolean hasUnreadAtMe = false;

    Map<String, String> mLocalExtras;

    /** 会话置顶信息 **/
    long sortOrder;

    /**
     * Creation time of the newest message taken by fromModel; the second sort key in compareByRank
     * after sortOrder.
     */
    long mLastModify;

    /**
     * Set to true by the constructor; sync performs its cache lookup only while this is false.
     */
    private transient boolean isLocal;

    /** 1 为仅群主可更改 */
    int authority;

    /**
     * Member list held on this instance. When it is non-empty, getMembers converts it instead of
     * calling the server.
     */
    List<MemberImpl> members;

    int memberLimit;

    /**
     * Filled from the model's superGroup value, and sent through updateSuperGroup by
     * updateGroupLevel.
     */
    int groupLevel;

    /**
     * Used by fromBaseModel. The instance starts marked local, so sync does nothing while isLocal
     * stays true.
     */
    protected ConversationImpl() {
        isLocal = true;
    }

    private IMContext getIMContext() {
        return IMContext.getInstance();
    }

    @Override
    public final String conversationId() {
        return conversationId;
    }

    @Override
    public final boolean isValid() {
        return !TextUtils.isEmpty(conversationId);
    }

    @Override
    public final int type() {
        return conversationType;
    }

    /**
     * Loads a cached copy of this conversation: first a synchronous peek at the conversation
     * cache, and on a miss a full getConversation on the executor thread. The method is
     * synchronized, and the syncing flag is set before the task is posted, so calls made while a
     * load is pending do not peek again or post a second load. Getters switch to the copy as soon
     * as cachedConversation is written.
     */
    @Override
    public final synchronized void sync() {
        if (!isLocal && cachedConversation == null) {
            if (!syncing) {
                cachedConversation = IMModule.getInstance().getConversationCache().peekConversation(conversationId);
                if (cachedConversation == null) {
                    syncing = true;
                    getIMContext().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            cachedConversation = IMModule.getInstance().getConversationCache()
                                    .getConversation(conversationId);
                            // Cleared even when getConversation returned null, so a later sync
                            // call repeats the lookup.
                            syncing = false;
                        }
                    });
                }
            }
        }
    }

    @Override
    public final String title() {
        return cachedConversation == null ? title : cachedConversation.title;
    }

    /**
     * Renames a conversation on the server together with a notice message. Type 1 conversations,
     * which fromBaseModel builds with two members and the peer id as title, return without calling
     * the callback. On success the conversation cache is written first, and this object's title
     * follows only when that write returns true.
     */
    @Override
    public final void updateTitle(final String title, final com.alibaba.wukong.im.Message newMessage,
                                  final Callback<Void> callback) {
        // Each traced API method opens a trace and finishes it in finally, so the trace is closed
        // on early returns and on exceptions as well.
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateTitle start");
            trace.info("[API] updateTitle start->cid=" + conversationId);
            if (conversationType == 1) {
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            // The RPC runs on the IMContext executor. Local state changes only in processResult,
            // which checks the RPC outcome.
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    // just set creator type to system
                    MessageConverter.setCreatorType((MessageImpl) newMessage, Message.CreatorType.SYSTEM);
                    // The notice is converted to a MessageModel that carries the current user's
                    // nickname, and it is sent in the same RPC as the new title.
                    IMModule.getInstance().getConversationRpc()
                            .updateTitle(conversationId, title, MessageConverter.toMessageModel(
                                            (MessageImpl) newMessage, getIMContext().getNickname()),
                                    listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache().updateTitle(conversationId, title)) {
                            // Qualified with ConversationImpl.this because the parameter named
                            // title shadows the field.
                            ConversationImpl.this.title = title;
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public final String icon() {
        return cachedConversation == null ? iconUrl : cachedConversation.iconUrl;
    }

    /**
     * Same flow as updateTitle, but for the icon: it is skipped for type 1, the notice is sent as
     * a system message, and the cache is written before iconUrl.
     */
    @Override
    public final void updateIcon(final String icon, final com.alibaba.wukong.im.Message newMessage,
                                 final Callback<Void> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateIcon start");
            trace.info("[API] updateIcon start->cid=" + conversationId);
            if (conversationType == 1) {
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    // just set creator type to system
                    MessageConverter.setCreatorType((MessageImpl) newMessage, Message.CreatorType.SYSTEM);
                    IMModule.getInstance().getConversationRpc()
                            .updateIcon(conversationId, icon, MessageConverter.toMessageModel(
                                            (MessageImpl) newMessage, getIMContext().getNickname()),
                                    listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache().updateIcon(conversationId, icon)) {
                            iconUrl = icon;
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public final com.alibaba.wukong.im.Message latestMessage() {
        return cachedConversation == null ? lastMessage : cachedConversation.lastMessage;
    }

    @Override
    public final int unreadMessageCount() {
        return cachedConversation == null ? mUnreadCount : cachedConversation.mUnreadCount;
    }

    @Override
    public final String draftMessage() {
        return cachedConversation == null ? draft : cachedConversation.draft;
    }

    @Override
    public final String privateExtension(String key) {
        // With a synced copy the lookup goes through the copy's own privateExtension. Without one,
        // a missing map yields null for every key.
        return cachedConversation == null ? (mPrivateExtension == null ? null : mPrivateExtension.get(key))
                : cachedConversation.privateExtension(key);
    }

    @Override
    public final String extension(String key) {
        // Returns null both when the key is absent and when no extension map exists.
        String value;
        if (cachedConversation == null) {
            value = mExtension == null ? null : mExtension.get(key);
        } else {
            value = cachedConversation.mExtension == null ? null : cachedConversation.mExtension
                    .get(key);
        }
        return value;
    }

    @Override
    public final Map<String, String> extension() {
        // Returns the map reference itself, not a copy. Both updateExtension methods replace the
        // reference rather than mutating the map.
        return cachedConversation == null ? mExtension : cachedConversation.mExtension;
    }

    /**
     * Replaces the whole extension map on the server. Nothing is sent when both maps are null, or
     * when the new map equals this object's current one by Map.equals. Passing null while a map
     * exists still goes to the server. No callback is taken, so the outcome shows only in the
     * conversation cache and in mExtension.
     */
    @Override
    public final void updateExtension(final Map<String, String> extension) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateExt start");
            trace.info("[API] updateExt start -> cid=" + conversationId);
            if ((mExtension == null && extension == null)
                    || (extension != null && extension.equals(mExtension))) {
                return;
            }
            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationRpc()
                            .updateExtension(conversationId, extension, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess
                            && IMModule.getInstance().getConversationCache().updateExtension(conversationId, extension)) {
                        mExtension = extension;
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Sets one key by sending a merged copy of the current map. The early return applies only when
     * a map exists and its stored value equals a non-null value, so a null value always triggers a
     * request. Example: with {a=1}, calling ("a","1") returns at once, while ("b","2") sends {a=1,
     * b=2}.
     */
    @Override
    public final void updateExtension(String key, String value) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateExt start");
            trace.info("[API] updateExt start -> cid=" + conversationId);
            if (mExtension != null && value != null && value.equals(mExtension.get(key))) {
                return;
            }
            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            // A new HashMap is built so that mExtension stays unchanged unless both the server and
            // the cache accept the merged map.
            final Map<String, String> merged = mExtension != null ? new HashMap<String, String>(
                    mExtension) : new HashMap<String, String>();
            merged.put(key, value);
            new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationRpc()
                            .updateExtension(conversationId, merged, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess
                            && IMModule.getInstance().getConversationCache().updateExtension(conversationId, merged)) {
                        mExtension = merged;
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Hides the conversation on the server and removes it locally. The hide RPC is sent only in
     * NORMAL state. The local removal runs inside onExecuteRpc right after the RPC is issued, so
     * it neither waits for nor depends on the server's answer.
     */
    @Override
    public final void remove() {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv remove start");
            trace.info("[API] removeConv start->cid=" + conversationId);
            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            new RpcTask<Void, Void>(null, false, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    if (status == ConversationStatus.NORMAL) {
                        List<String> cids = new ArrayList<String>(1);
                        cids.add(conversationId);
                        IMModule.getInstance().getConversationRpc().hideConversations(cids, listener);
                    }
                    // Messages are cleared only when the cache actually removed the conversation.
                    if (IMModule.getInstance().getConversationCache().removeConversation(conversationId)) {
                        IMModule.getInstance().getMessageCache().removeMessages(conversationId);
                    }
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Unlike remove, the local removal waits for success in processResult. For a conversation
     * outside NORMAL state no request is made and the listener is completed with success directly,
     * so the local removal still runs.
     */
    @Override
    public void removeAndClearMessage() {
        if (!RequestUtils.checkLogin(null)) {
            return;
        }
        new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
            @Override
            public void onExecuteRpc(Void result, Callback<Void> listener) {
                if (status == ConversationStatus.NORMAL) {
                    IMModule.getInstance().getConversationRpc().hideAndClearConversations(conversationId, listener);
                } else {
                    listener.onSuccess(null);
                }
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    if (IMModule.getInstance().getConversationCache().removeConversation(conversationId)) {
                        IMModule.getInstance().getMessageCache().removeMessages(conversationId);
                    }
                }
                return result;
            }
        }.start();
    }

    /**
     * Changes only a conversation in HIDE state. Status code 1 is sent to the server; after
     * success the cache and then this object are set to NORMAL. fromBaseModel maps a server status
     * of 0 to HIDE.
     */
    @Override
    public final void updateToVisible() {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv visible start");
            trace.info("[API] updateVisible start->cid=" + conversationId);
            if (status != ConversationStatus.HIDE) {
                return;
            }
            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    List<String> cids = new ArrayList<String>();
                    cids.add(conversationId);
                    IMModule.getInstance().getConversationRpc()
                            .updateStatus(cids, 1, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache()
                                .updateStatus(conversationId, ConversationStatus.NORMAL)) {
                            status = ConversationStatus.NORMAL;
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Leaves the conversation and attaches a notice message whose creator type is set to system.
     * The boolean passed to quitConversation is true here, where quitSilent passes false to
     * quitSilently.
     */
    @Override
    public final void quit(final com.alibaba.wukong.im.Message newMessage,
                           final Callback<Void> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv quit start");
            trace.info("[API] quitConv start->cid=" + conversationId);
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    // just set creator type to system
                    MessageConverter.setCreatorType((MessageImpl) newMessage, Message.CreatorType.SYSTEM);
                    IMModule.getInstance().getConversationRpc()
                            .quitConversation(conversationId, true, MessageConverter.toMessageModel(
                                            (MessageImpl) newMessage, getIMContext().getNickname()),
                                    listener);
                }

                @Override
                public Result processResult(Result result) {
                    // The local conversation and its messages are deleted on success and also when
                    // the server answers with error code "130002". Either outcome leaves the
                    // client without the conversation.
                    if (result.mIsSuccess || "130002".equals(result.mErrCode)) {
                        if (IMModule.getInstance().getConversationCache().deleteConversation(conversationId)) {
                            IMModule.getInstance().getMessageCache().removeMessages(conversationId);
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Both list methods delegate to fetchMessages; listNextMessages passes isForward true and
     * listPreviousMessages passes false.
     */
    @Override
    public final void listNextMessages(final com.alibaba.wukong.im.Message cursorMessage, int count,
                                       final Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchMessages(cursorMessage, true, count, callback);
    }

    @Override
    public final void listPreviousMessages(com.alibaba.wukong.im.Message cursorMessage, int count,
                                           Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchMessages(cursorMessage, false, count, callback);
    }

    /**
     * Looks up one message, trying the local message cache first. A messageId of 0 is rejected
     * with error code "101002" before the login check.
     */
    @Override
    public final void getMessage(final long messageId,
                                 final Callback<com.alibaba.wukong.im.Message> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv getMsg start");
            trace.info("[API] getMsg start->" + messageId + " cid=" + conversationId);
            if (messageId == 0) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid messageId");
                trace.error("[API] Param err");
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            new RpcTask<MessageImpl, MessageImpl>(callback, false, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(MessageImpl result, Callback<MessageImpl> listener) {
                    MessageImpl msg = IMModule.getInstance().getMessageCache()
                            .getMessage(conversationId, messageId);
                    // A cache hit answers the caller's callback directly and leaves the task's
                    // listener unused. Only a miss goes to the server through the listener.
                    if (msg != null) {
                        CallbackUtils.onSuccess(callback, msg);
                    } else {
                        IMModule.getInstance().getMessageRpc().getMessage(messageId, conversationId, listener);
                    }
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Pages messages around cursorMessage by combining the local message cache with server
     * requests. pageSize must be positive, otherwise the callback gets error "101002", and it is
     * capped at 100. onExecuteRpc chooses between answering from local data, requesting the gap of
     * older messages, or requesting a full page. processResult then stores what the server
     * returned, merges it with the local part and puts flag 1 on a message once the server has
     * nothing more in that direction.
     */
    private void fetchMessages(final com.alibaba.wukong.im.Message cursorMessage,
                               final boolean isForward, int pageSize, final Callback<List<com.alibaba.wukong.im.Message>> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv getMsgs start");
            trace.info("[API] getMsgs start->cid=" + conversationId + " cursor="
                    + (cursorMessage == null ? null : cursorMessage.messageId()));
            if (pageSize <= 0) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
                trace.error("[API] Param err cnt=" + pageSize);
                return;
            }

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            // Local messages kept in the gap case. processResult appends them after the server
            // page, or returns them alone when the RPC fails.
            final List<MessageImpl> localList = new ArrayList<MessageImpl>();
            // Example: a pageSize of 250 gives a requestCount of 100, and a pageSize of 30 stays
            // 30.
            final int requestCount = pageSize > 100 ? 100 : pageSize;
            // Set only when there is no cursor, the direction is backward and the local cache
            // returned nothing. processResult then updates the conversation's latest message from
            // the server page.
            final AtomicBoolean updateLast = new AtomicBoolean(false);
            // Number of messages still expected from the server. In the gap case it is reduced by
            // the local count, so processResult can tell whether the server returned a short page.
            final AtomicInteger requestCountHolder = new AtomicInteger(requestCount);
            new RpcTask<Void, List<MessageImpl>>(
                    new RequestUtils.ListCallbackWrapper<com.alibaba.wukong.im.Message>(callback), true, getIMContext()
                    .getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<List<MessageImpl>> listener) {
                    // fetch from local
                    List<MessageImpl> localCache = IMModule.getInstance().getMessageCache()
                            .loadMessages(conversationId, (MessageImpl) cursorMessage, requestCount, isForward);

                    // this conversation contains all msgs of local db
                    if (getFlag() == 1) {
                        // Flag 1 on the conversation treats the local store as complete. The local
                        // result is returned without any RPC, even when it is short, empty or
                        // null.
                        CallbackUtils.onSuccess(callback, localCache == null ? null
                                : new ArrayList<com.alibaba.wukong.im.Message>(localCache));
                    }

                    // do rpc if local data is less than requested
                    else if (localCache != null && !localCache.isEmpty()) {
                        // log
                        int sz = localCache.size();
                        // The first and last ids serve only the trace line; a null element is
                        // logged as id 0.
                        MessageImpl first = localCache.get(0);
                        long mid1 = (first == null ? 0 : first.messageId());
                        MessageImpl last = localCache.get(sz - 1);
                        long midl = (last == null ? 0 : last.messageId());
                        TraceLogger2.info("[TAG] Conv getMsgs exe", "[API] Get msgs from local"
                                + ", sz=" + sz + " 1st=" + mid1 + " last=" + midl);

                        // Local data is returned as it is when paging forward, when it fills the
                        // page, or when the app is offline. Only a short backward page while
                        // connected goes on to the server.
                        if (isForward || (localCache.size() >= requestCount)
                                || !AppStatusManager.isConnected()) {
                            if (callback != null) {
                                List<com.alibaba.wukong.im.Message> allLocalList = new ArrayList<com.alibaba.wukong.im.Message>();
                                allLocalList.addAll(localCache);
                                CallbackUtils.onSuccess(callback, allLocalList);
                            }
                        } else {
                            // if need top message, check message
                            if (first == null || first.mFlag != 1) {
                                // Example: a requestCount of 20 with 8 local messages leaves 12 in
                                // the holder, and 12 messages are requested backward from the
                                // first local message.
                                requestCountHolder.addAndGet(-sz);
                                localList.addAll(localCache);
                                // gap rpc
                                IMModule.getInstance().getMessageRpc()
                                        .listMessages(conversationId, first, false, (requestCount - sz), listener);
                            } else {
                                // mark all message from local db
                                if (IMModule.getInstance().getConversationCache()
                                        .updateFlag(conversationId, 1)) {
                                    // The first local message already carries flag 1, which is the
                                    // mark set when a backward server page ran short. The
                                    // conversation is therefore flagged, so later calls take the
                                    // local-only branch.
                                    mFlag = 1;
                                }
                                CallbackUtils.onSuccess(callback, new ArrayList<com.alibaba.wukong.im.Message>(
                                        localCache));
                            }
                        }
                    } else {
                        // get message BEFORE the oldest message of database
                        if (cursorMessage == null && !isForward) {
                            updateLast.set(true);
                        }
                        // Nothing local: a full page of requestCount messages is requested from
                        // the server, starting at the cursor in the requested direction.
                        IMModule.getInstance().getMessageRpc()
                                .listMessages(conversationId, (MessageImpl) cursorMessage, isForward, requestCount, listener);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    TraceWrapper trace = null;
                    try {
                        trace = TraceLogger2.createTrace("[TAG] Conv getMsgs after, timeout " + result.mTimeout);
                        // Failures that are not timeouts fall back to local data; a failure that
                        // timed out is returned unchanged.
                        if (!result.mIsSuccess) {
                            trace.error("[API] Rpc get msgs err " + result.mErrCode + " " + result.mErrDesc);
                            if (!result.mTimeout) {
                                // check if local message exist
                                if (!localList.isEmpty()) {
                                    // Turned into a success that carries the local part of the gap
                                    // request.
                                    result.mIsSuccess = true;
                                    result.mRpcResult = localList;
                                } else if (cursorMessage == null) {
                                    // With no local part and no cursor, the cached conversation's
                                    // last message is offered as a one-element page and written
                                    // into the message cache. A StorageException there is only
                                    // logged.
                                    ConversationImpl cachedConv = IMModule.getInstance().getConversationCache()
                                            .getConversation(conversationId);
                                    com.alibaba.wukong.im.Message msg = (cachedConv == null ? null
                                            : cachedConv.lastMessage);
                                    if (msg != null) {
                                        result.mIsSuccess = true;
                                        localList.add((MessageImpl) msg);
                                        result.mRpcResult = localList;
                                        try {
                                            IMModule.getInstance().getMessageCache()
                                                    .insert(conversationId, (MessageImpl) msg, false);
                                        } catch (StorageException e) {
                                            trace.error("[API] fill msg err");
                                        }
                                    }
                                }
                            }
                        } else {
                            // Success that timed out: the page is written to storage and, when
                            // updateLast is set, the latest message is updated. result.mRpcResult
                            // is left unmerged with local data.
                            if (result.mTimeout) {
                                // only save to database
                                if (result.mRpcResult != null) {
                                    int count = result.mRpcResult.size();
                                    try {
                                        IMModule.getInstance().getMessageCache()
                                                .bulkInsert(conversationId, result.mRpcResult);
                                        if (updateLast.get() && count > 0) {
                                            // Sorted so that the last element is taken as the
                                            // latest message. The sort reorders result.mRpcResult
                                            // itself.
                                            Collections.sort(result.mRpcResult);
                                            MessageImpl msg = result.mRpcResult.get(count - 1);
                                            IMModule.getInstance().getConversationCache()
                                                    .updateLatestMessage(conversationId, msg, false);
                                        }
                                    } catch (StorageException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (!isForward && (result.mRpcResult == null || result.mRpcResult
                                    .isEmpty())) {
                                // mark as from earliest
                                result.mRpcResult = localList;
                                // A backward request that returned nothing: the local part is
                                // returned, and the first local message (or the cursor, if there
                                // is no local part) gets flag 1. This lets the gap check in
                                // onExecuteRpc stop there next time.
                                MessageImpl fake = localList.isEmpty() ?
                                        (MessageImpl) cursorMessage : localList.get(0);
                                IMModule.getInstance().getMessageCache()
                                        .updateFlag(conversationId, fake, 1);
                            } else {
                                List<MessageImpl> retList = result.mRpcResult;
                                List<MessageImpl> addList = null;
                                int count = retList.size();
                                trace.info("[API] Rpc sz=" + count);

                                // save new messages
                                try {
                                    // bulkInsert returns the list it added. On StorageException
                                    // addList stays null, and only the local part is returned.
                                    addList = IMModule.getInstance().getMessageCache()
                                            .bulkInsert(conversationId, result.mRpcResult);
                                } catch (StorageException e) {
                                    trace.error("[API] bulk save msg err");
                                }

                                // combine the local and remote
                                if (addList != null) {
                                    // The server messages are sorted and placed before the local
                                    // part; the addAll below extends addList itself.
                                    Collections.sort(addList);
                                    result.mRpcResult = addList;
                                    result.mRpcResult.addAll(localList);
                                } else {
                                    result.mRpcResult = localList;
                                }

                                // A page smaller than the remaining count is treated as the end.
                                // Example: with 12 expected and 5 returned, cacheMessages sorts
                                // retList and flags its first element.
                                if (count < requestCountHolder.get()) {
                                    cacheMessages(retList, false);
                                }

                                // update latest message
                                if (updateLast.get() && addList != null && !addList.isEmpty()) {
                                    // updateLast is true only on the branch where localList stayed
                                    // empty, so the last element here comes from the sorted server
                                    // page.
                                    IMModule.getInstance().getConversationCache()
                                            .updateLatestMessage(conversationId, (addList.get(addList.size() - 1)), false);
                                }
                            }
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Marks the oldest message of the list as the top message.
     *
     * @param sorted
     *            已经排序的，不需要再排
     * @return false if the list is null or empty
     */
    private boolean cacheMessages(List<MessageImpl> list, boolean sorted) {
        // The list is sorted in place, so the caller's list changes order. The element
        // at the start after sorting gets flag 1, and the conversation's mFlag is set only if the cache
        // accepted that flag.
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (!sorted) {
            Collections.sort(list);
        }
        com.alibaba.wukong.im.Message oldest = list.get(0);
        if (IMModule.getInstance().getMessageCache()
                .updateFlag(conversationId, (MessageImpl) oldest, 1)) {
            mFlag = 1;
        }
        return true;
    }

    /**
     * All six local list overloads delegate to fetchLocalMessagesByType. Those without the flag
     * pass false for isIncludeCursor, and those without a sender pass 0 as senderOpenId.
     */
    @Override
    public final void listNextLocalMessages(
            com.alibaba.wukong.im.Message cursorMessage, int count, int contentType,
            Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchLocalMessagesByType(cursorMessage, true, count, contentType, false, 0, callback);
    }

    @Override
    public final void listPreviousLocalMessages(
            com.alibaba.wukong.im.Message cursorMessage, int count, int contentType,
            Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchLocalMessagesByType(cursorMessage, false, count, contentType, false, 0, callback);
    }

    @Override
    public final void listNextLocalMessages(com.alibaba.wukong.im.Message cursorMessage, int count, int contentType,
                                            boolean isIncludeCursor, Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchLocalMessagesByType(cursorMessage, true, count, contentType, isIncludeCursor, 0, callback);
    }

    @Override
    public final void listPreviousLocalMessages(com.alibaba.wukong.im.Message cursorMessage, int count, int contentType,
                                                boolean isIncludeCursor, Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchLocalMessagesByType(cursorMessage, false, count, contentType, isIncludeCursor, 0, callback);
    }

    @Override
    public final void listNextLocalMessages(com.alibaba.wukong.im.Message cursorMessage, int count, int contentType,
                                            long senderOpenId, Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchLocalMessagesByType(cursorMessage, true, count, contentType, false, senderOpenId, callback);
    }

    @Override
    public final void listPreviousLocalMessages(com.alibaba.wukong.im.Message cursorMessage, int count, int contentType,
                                                long senderOpenId, Callback<List<com.alibaba.wukong.im.Message>> callback) {
        fetchLocalMessagesByType(cursorMessage, false, count, contentType, false, senderOpenId, callback);
    }

    /**
     * Reads only the local message cache, filtered by content type and sender, and never calls the
     * server. count must be positive, otherwise the callback gets error "101002". Unlike
     * fetchMessages, the count is not capped at 100.
     */
    private void fetchLocalMessagesByType(final com.alibaba.wukong.im.Message cursorMessage, final boolean isForward,
                                          final int count, final int contentType, final boolean isIncludeCursor, final long senderOpenId,
                                          final Callback<List<com.alibaba.wukong.im.Message>> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv getMsgs by type start");
            trace.info("[API] getMsgs by type start->cid=" + conversationId
                    + " cursor=" + (cursorMessage == null ? null : cursorMessage.messageId())
                    + " type=" + contentType + " sender=" + senderOpenId);

            if (count <= 0) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, List<MessageImpl>>(
                    new RequestUtils.ListCallbackWrapper<com.alibaba.wukong.im.Message>(callback), false, getIMContext()
                    .getExecutor()) {
                @Override
                public void onExecuteRpc(Void result,
                                         Callback<List<MessageImpl>> listener) {
                    // fetch from local
                    List<MessageImpl> localCache = IMModule.getInstance().getMessageCache()
                            .loadMessages(conversationId, (MessageImpl) cursorMessage, count, isForward, contentType,
                                    isIncludeCursor, senderOpenId);
                    // The list goes to the task's listener, which wraps the caller's callback
                    // through ListCallbackWrapper.
                    if (listener != null) {
                        listener.onSuccess(localCache);
                    }
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public final long tag() {
        return cachedConversation == null ? mTag : cachedConversation.mTag;
    }

    /**
     * Skips the request when tag equals this object's mTag; the synced copy is not consulted.
     * Otherwise it writes the server, then the cache, then the field.
     */
    @Override
    public final void updateTag(final long tag) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateTag start");
            trace.info("[API] updateTag start->cid=" + conversationId + " tag=" + tag);
            if (mTag == tag) {
                return;
            }
            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationRpc().updateTag(conversationId, tag, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache().updateTag(conversationId, tag)) {
                            mTag = tag;
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Local only; no RPC is made. The early return reads this object's mUnreadCount, not the
     * synced copy. The reset runs on the executor, and the field follows once the cache accepts
     * it.
     */
    @Override
    public final void resetUnreadCount() {
        if (mUnreadCount == 0) {
            return;
        }
        if (!RequestUtils.checkLogin(null)) {
            return;
        }
        getIMContext().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (IMModule.getInstance().getConversationCache().updateUnreadCount(conversationId, 0)) {
                    mUnreadCount = 0;
                }
            }
        });
    }

    /**
     * A zero delta is ignored. The delta is queued in UnreadCountManager and processed by its
     * execute call; this object's mUnreadCount is not changed here.
     */
    @Override
    public final void addUnreadCount(int count) {
        if (count == 0) {
            return;
        }
        if (!RequestUtils.checkLogin(null)) {
            return;
        }
        UnreadCountManager.getInstance().addUnreadDelta(conversationId, count);
        UnreadCountManager.getInstance().execute();
    }

    /**
     * Stores the draft only in the conversation cache, on the executor thread. There is no
     * equality check, so every call writes, and a null draft is passed through as it is.
     */
    @Override
    public final void updateDraftMessage(final String draftMessage) {
        if (!RequestUtils.checkLogin(null)) {
            return;
        }
        getIMContext().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (IMModule.getInstance().getConversationCache()
                        .updateDraft(conversationId, draftMessage)) {
                    draft = draftMessage;
                }
            }
        });
    }

    /**
     * Writes local extras to the conversation cache only. No server call is made, although it runs
     * through RpcTask, and this object's mLocalExtras is left unchanged.
     */
    @Override
    public final void updateLocalExtras(final Map<String, String> localExtras) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateExtras start");
            trace.info("[API] updateExtras start -> cid=" + conversationId);
            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            new RpcTask<Void, Void>(null, false, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationCache().updateLocalExtras(conversationId, localExtras);
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public final Map<String, String> localExtras() {
        return cachedConversation == null ? mLocalExtras : cachedConversation.mLocalExtras;
    }

    @Override
    public final int totalMembers() {
        return cachedConversation == null ? memberCount : cachedConversation.memberCount;
    }

    /**
     * No login check is made here. The listener receives members converted from the local list
     * when it has entries; otherwise the server's listMembers call supplies them.
     */
    @Override
    public void getMembers(final Callback<List<Member>> callback) {
        new RpcTask<Void, List<Member>>(callback, false, getIMContext().getExecutor()) {
            @Override
            public void onExecuteRpc(Void result, Callback<List<Member>> listener) {
                // use the members held locally, otherwise ask the server
                if (members != null && !members.isEmpty()) {
                    MemberConverter.toMembers(members, false, listener);
                } else {
                    IMModule.getInstance().getConversationRpc()
                            .listMembers(conversationId, 0, 2147483646, listener);
                }
            }
        }.start();
    }

    /**
     * Reads this object's status, not the synced copy, unlike most getters.
     */
    @Override
    public final ConversationStatus status() {
        return status;
    }

    @Override
    public final long createdAt() {
        return cachedConversation == null ? createTime : cachedConversation.createTime;
    }

    @Override
    public int compareTo(Conversation another) {
        return compareByRank(another);
    }

    /**
     * Orders conversations by larger sortOrder first, then larger mLastModify, then the newer last
     * message. A missing last message sorts after an existing one, and a null argument sorts after
     * this one. Example: this sortOrder 0 against another whose getTop() is 5 gives 1, so this
     * conversation comes after it.
     */
    public final int compareByRank(Conversation another) {
        int rs = 0;
        if (another == null) {
            rs = -1;
        } else {
            // This side reads its own fields, while the other side goes through its getters, which
            // may return values from its synced copy.
            long temp = another.getTop() - sortOrder;
            if (temp > 0) {
                rs = 1;
            } else if (temp < 0) {
                rs = -1;
            } else {
                temp = another.getLastModify() - mLastModify;
                if (temp > 0) {
                    rs = 1;
                } else if (temp < 0) {
                    rs = -1;
                } else {
                    Message msg1 = lastMessage;
                    Message msg2 = another.latestMessage();
                    if (msg1 == null) {
                        // Neither side has a message: the two are equal. Only the other side has
                        // one: this conversation sorts after it.
                        rs = msg2 == null ? 0 : 1;
                    } else if (msg2 == null) {
                        rs = -1;
                    } else {
                        // The long difference of creation times is reduced to its sign rather than
                        // cast to int.
                        temp = msg2.createdAt() - msg1.createdAt();
                        rs = temp < 0 ? -1 : (temp > 0 ? 1 : 0);
                    }
                }
            }
        }
        return rs;
    }

    @Override
    public final boolean hasUnreadAtMeMessage() {
        return (cachedConversation == null ? hasUnreadAtMe
                : cachedConversation.hasUnreadAtMe);
    }

    /**
     * Local only. It is skipped when the value already matches this object's field or the login
     * check fails. The cache is written on the executor, and the field follows on success.
     */
    @Override
    public final void updateAtMeStatus(final boolean hasUnreadAtMe) {
        if ((this.hasUnreadAtMe != hasUnreadAtMe)
                && RequestUtils.checkLogin(null)) {
            getIMContext().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (IMModule.getInstance().getConversationCache()
                            .updateAtMeStatus(conversationId, hasUnreadAtMe)) {
                        ConversationImpl.this.hasUnreadAtMe = hasUnreadAtMe;
                    }
                }
            });
        }
    }

    @Override
    public final boolean isNotificationEnabled() {
        return cachedConversation == null ? notificationEnabled
                : cachedConversation.notificationEnabled;
    }

    /**
     * An unchanged value completes the callback with success and makes no request. The server
     * receives notificationOff as 1 when disabling and 0 when enabling, the same way fromBaseModel
     * reads it.
     */
    @Override
    public final void updateNotification(final boolean enabled, final Callback<Void> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateNotify start");
            trace.info("[API] updateNotify start->cid=" + conversationId);
            if (notificationEnabled == enabled) {
                CallbackUtils.onSuccess(callback, null);
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationRpc()
                            .updateNotificationOff(conversationId, enabled ? 0 : 1, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache()
                                .updateNotification(conversationId, enabled)) {
                            notificationEnabled = enabled;
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public final long getTop() {
        return cachedConversation == null ? sortOrder : cachedConversation.sortOrder;
    }

    /**
     * Sets or clears pinning on the server, which returns the new sort value. That value,
     * converted by Utils.longValue, becomes sortOrder and so the first key in compareByRank. There
     * is no early return for an unchanged state.
     */
    @Override
    public final void stayOnTop(final boolean stayOnTop, final Callback<Long> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv setTop start");
            trace.info("[API] setTop start->cid=" + conversationId);
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            new RpcTask<Void, Long>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Long> listener) {
                    IMModule.getInstance().getConversationRpc()
                            .setTop(conversationId, stayOnTop, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        long top = Utils.longValue(result.mRpcResult);
                        if (IMModule.getInstance().getConversationCache()
                                .updateTop(conversationId, top)) {
                            sortOrder = top;
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public final long getLastModify() {
        return cachedConversation == null ? mLastModify : cachedConversation.mLastModify;
    }

    @Override
    public final long getOtherOpenId() {
        return getPeerId();
    }

    /**
     * Derived from the conversation id and the current user's uid through
     * ConversationServiceImpl.getPeerUid; getOtherOpenId returns the same value.
     */
    @Override
    public final long getPeerId() {
        return ConversationServiceImpl.getPeerUid(conversationId, getIMContext().getUid());
    }

    /**
     * Builds an instance from a full server model. fromBaseModel fills the conversation fields,
     * then the first entry of lastMessages becomes lastMessage and its creation time becomes
     * mLastModify. Returns null when the model or its base part is null. With no last messages,
     * mLastModify keeps its default of 0.
     */
    public static ConversationImpl fromModel(ConversationModel model, final long currentOpenId) {
        if (model == null) {
            return null;
        }

        ConversationImpl impl = fromBaseModel(model.baseConversation, currentOpenId);
        if (impl == null) {
            return null;
        }
        // build message
        if (model.lastMessages != null && model.lastMessages.size() > 0) {
            MessageModel messageModel = model.lastMessages.get(0);
            impl.lastMessage = MessageConverter
                    .toMessage(messageModel, currentOpenId, impl);
            // as conversation modifyTime
            if (messageModel != null && messageModel.baseMessage != null) {
                impl.mLastModify = Utils.longValue(messageModel.baseMessage.createdAt);
            }
        }
        return impl;
    }

    /**
     * Maps a base server model onto a new instance. For type 1 the peer id, derived from the
     * conversation id and currentOpenId, is used as both title and icon, memberCount is fixed at 2
     * and authority stays 0. Other types take title, icon, member count and authority from the
     * model. The unread count starts at 0 and the draft at null; members and mFlag keep their
     * defaults.
     */
    public static ConversationImpl fromBaseModel(final BaseConversationModel model,
                                                 final long currentOpenId) {
        if (model == null) {
            return null;
        }

        ConversationImpl impl = new ConversationImpl();
        impl.conversationId = model.conversationId;
        int type = Utils.intValue(model.type);
        impl.conversationType = type;
        impl.mTag = Utils.longValue(model.tag);
        if (type == 1) {
            long peerOpenId = ConversationServiceImpl.getPeerUid(model.conversationId,
                    currentOpenId);
            impl.title = String.valueOf(peerOpenId);
            impl.iconUrl = String.valueOf(peerOpenId);
            impl.memberCount = 2;
        } else {
            impl.title = model.title;
            impl.iconUrl = model.icon;
            impl.memberCount = Utils.intValue(model.memberCount);
            impl.authority = Utils.intValue(model.authority);
        }
        impl.createTime = Utils.longValue(model.createAt);
        // init unread count to 0
        impl.mUnreadCount = 0;
        // draft message is null
        impl.draft = null;
        // A null status counts as NORMAL; only 0 gives HIDE.
        if (model.status != null && model.status == 0) {
            impl.status = ConversationStatus.HIDE;
        } else {
            impl.status = ConversationStatus.NORMAL;
        }
        impl.mExtension = model.extension;
        impl.mPrivateExtension = model.memberExtension;
        impl.notificationEnabled = model.notificationOff == 0;
        // The server's sort value decides pinning order in compareByRank.
        impl.sortOrder = Utils.longValue(model.sort);

        impl.memberLimit = Utils.intValue(model.memberLimit);
        impl.groupLevel = Utils.intValue(model.superGroup);
        return impl;
    }

    /**
     * Equality is by conversationId only. An instance with a null id equals only itself, and
     * hashCode returns 0 for it, which keeps the two consistent.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof ConversationImpl)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        ConversationImpl conversation = (ConversationImpl) o;
        return conversation.conversationId != null && conversation.conversationId.equals(conversationId);
    }

    @Override
    public final int hashCode() {
        return conversationId == null ? 0 : conversationId.hashCode();
    }

    @Override
    public String notificationSound() {
        return cachedConversation == null ? soundUri : cachedConversation.soundUri;
    }

    /** 会话通知音 **/
    String soundUri;

    @Override
    public void updateNotificationSound(final String uri) {
        // TextUtils.equals treats two nulls as equal, so clearing a sound that is already unset
        // sends nothing. Otherwise the usual order applies: server, then cache, then soundUri.
        if(TextUtils.equals(uri, soundUri)) {
            return;
        }
        if (!RequestUtils.checkLogin(null)) {
            return;
        }
        new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
            @Override
            public void onExecuteRpc(Void result,
                                     Callback<Void> listener) {
                IMModule.getInstance().getConversationRpc().updateNotificationSound(conversationId, uri, listener);
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    if (IMModule.getInstance().getConversationCache().updateNotificationSound(conversationId, uri)) {
                        soundUri = uri;
                    }
                }
                return result;
            }
        }.start();
    }

    /**
     * Copies the fields from src when this instance has no id yet or has the same id; for a
     * different id nothing changes. References such as the extension maps, members and lastMessage
     * are shared, not cloned. mFlag, soundUri and isLocal are not copied.
     */
    public final void copyFrom(ConversationImpl src) {
        if (conversationId == null || conversationId.equals(src.conversationId)) {
            conversationId = src.conversationId;
            conversationType = src.conversationType;
            mTag = src.mTag;
            title = src.title;
            iconUrl = src.iconUrl;
            lastMessage = src.lastMessage;
            mUnreadCount = src.mUnreadCount;
            draft = src.draft;
            memberCount = src.memberCount;
            mExtension = src.mExtension;
            mPrivateExtension = src.mPrivateExtension;
            status = src.status;
            createTime = src.createTime;
            notificationEnabled = src.notificationEnabled;
            hasUnreadAtMe = src.hasUnreadAtMe;
            mLocalExtras = src.mLocalExtras;
            sortOrder = src.sortOrder;
            mLastModify = src.mLastModify;
            cachedConversation = src.cachedConversation;
            authority = src.authority;
            members = src.members;
            memberLimit = src.memberLimit;
            groupLevel = src.groupLevel;
        }
    }

    /**
     * A value of 1 makes fetchMessages answer from local storage only. The field is set to 1 after
     * the cache accepts flag 1 for this conversation or for one of its messages.
     */
    public final int getFlag() {
        return cachedConversation == null ? mFlag : cachedConversation.mFlag;
    }

    int mFlag;

    @Override
    public int getMemberLimit() {
        return cachedConversation == null ? memberLimit : cachedConversation.memberLimit;
    }

    /**
     * Rejects non-positive limits with error "101002", and answers success at once when the limit
     * already matches this object's field. Otherwise it writes the server, then the cache, then
     * the field.
     */
    @Override
    public void updateMemberLimit(final int memberLimit, final Callback<Void> callback) {
        if (memberLimit <= 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid limit value");
            return;
        }
        if (this.memberLimit == memberLimit) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }
        new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
            @Override
            public void onExecuteRpc(Void result, Callback<Void> listener) {
                IMModule.getInstance().getConversationRpc().updateMemberLimit(conversationId, memberLimit, listener);
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    if (IMModule.getInstance().getConversationCache().updateMemberLimit(conversationId, memberLimit)) {
                        ConversationImpl.this.memberLimit = memberLimit;
                    }
                }
                return result;
            }

        }.start();
    }

    @Override
    public int getGroupLevel() {
        return cachedConversation == null ? groupLevel : cachedConversation.groupLevel;
    }

    /**
     * Sent to the server through updateSuperGroup. An unchanged level succeeds without a request,
     * and no range check is made on groupLevel.
     */
    @Override
    public void updateGroupLevel(final int groupLevel, final Callback<Void> callback) {
        if (this.groupLevel == groupLevel) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }
        new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
            @Override
            public void onExecuteRpc(Void result, Callback<Void> listener) {
                IMModule.getInstance().getConversationRpc().updateSuperGroup(conversationId, groupLevel, listener);
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    if (IMModule.getInstance().getConversationCache().updateGroupLevel(conversationId, groupLevel)) {
                        ConversationImpl.this.groupLevel = groupLevel;
                    }
                }
                return result;
            }

        }.start();
    }

    /**
     * Deletes this conversation's messages from the message cache after the server clears them;
     * the conversation itself remains. Outside NORMAL state the listener is completed with success
     * directly, so the local messages are still removed.
     */
    @Override
    public void clear(final Callback<Void> callback) {
        if (!RequestUtils.checkLogin(callback)) {
            return;
        }
        new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
            @Override
            public void onExecuteRpc(Void result, Callback<Void> listener) {
                if (status == ConversationStatus.NORMAL) {
                    IMModule.getInstance().getConversationRpc().clearConversation(conversationId, listener);
                } else {
                    listener.onSuccess(null);
                }
            }

            @Override
            public Result processResult(Result result) {
                if (result.mIsSuccess) {
                    IMModule.getInstance().getMessageCache().removeMessages(conversationId);
                }
                return result;
            }

        }.start();
    }

    /**
     * Transfers ownership to otherOpenId with a notice message whose creator type is set to
     * system. Type 1 conversations return without calling the callback. processResult passes the
     * result through, so neither the cache nor this object records the change.
     */
    @Override
    public void updateOwner(final long otherOpenId, final com.alibaba.wukong.im.Message newMessage,
                            final Callback<Void> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv updateOwner start");
            trace.info("[API] updateOwner start->cid=" + conversationId + "openId:" + otherOpenId);
            if (conversationType == 1) {
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, false, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    // just set creator type to system
                    MessageConverter.setCreatorType((MessageImpl) newMessage, Message.CreatorType.SYSTEM);
                    IMModule.getInstance().getConversationRpc()
                            .updateOwner(conversationId, MessageConverter.toMessageModel(
                                            (MessageImpl) newMessage, getIMContext().getNickname()), otherOpenId,
                                    listener);
                }

                @Override
                public Result processResult(Result result) {
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }

    }

    /**
     * Works like quit but calls quitSilently with false as its second argument. Only plain success
     * deletes the conversation and its messages locally, and type 1 conversations return without a
     * callback.
     */
    @Override
    public void quitSilent(final com.alibaba.wukong.im.Message newMessage, final Callback<Void> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv quitSilent start");
            trace.info("[API] quitSilent start->cid=" + conversationId);
            if (conversationType == 1) {
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    // just set creator type to system
                    MessageConverter.setCreatorType((MessageImpl) newMessage, Message.CreatorType.SYSTEM);
                    IMModule.getInstance().getConversationRpc()
                            .quitSilently(conversationId, false, MessageConverter.toMessageModel(
                                            (MessageImpl) newMessage, getIMContext().getNickname()),
                            listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache().deleteConversation(conversationId)) {
                            IMModule.getInstance().getMessageCache().removeMessages(conversationId);
                        }
                    }
                    return result;
                }

            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Dissolves a conversation other than type 1 on the server. On success it deletes the
     * conversation and its messages from the local caches.
     */
    @Override
    public void disband(final Callback<Void> callback) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv disband start");
            trace.info("[API] disband start->cid=" + conversationId);
            if (conversationType == 1) {
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationRpc().disbandConversation(conversationId, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache().deleteConversation(conversationId)) {
                            IMModule.getInstance().getMessageCache().removeMessages(conversationId);
                        }
                    }
                    return result;
                }

            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Sent only for type 1 conversations, with no result reported: the RPC gets a null listener
     * and the task has no caller callback.
     */
    @Override
    public void sendTypingEvent(final TypingCommand cmd, final TypingType tp) {
        if (conversationType == 1) {
            new RpcTask<Void, Void>(null, false, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationRpc()
                            .sendTypingStatus(conversationId, cmd, tp, null);
                }
            }.start();
        }
    }

    /**
     * Maps the flag to authority 1 or 0 and follows the server, cache, field order. It has no
     * early return for an unchanged value, and type 1 conversations return without a callback.
     */
    @Override
    public void setOnlyOwnerModifiable(final boolean modifiable, final Callback<Void> callback) {
        final int authority = modifiable ? 1 : 0;
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Conv setOnlyOwnerModifiable start");
            trace.info("[API] setOnlyOwnerModifiable start->cid=" + conversationId + " canModify:" + modifiable);
            if (conversationType == 1) {
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void result, Callback<Void> listener) {
                    IMModule.getInstance().getConversationRpc()
                        .updateAuthority(conversationId, authority, listener);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        if (IMModule.getInstance().getConversationCache()
                            .updateAuthority(conversationId, authority)) {
                            // Qualified because the local variable authority shadows the field.
                            ConversationImpl.this.authority = authority;
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Reads this object's authority directly, not the synced copy.
     */
    @Override
    public boolean getOnlyOwnerModifiable() {
        return authority == 1;
    }
}
