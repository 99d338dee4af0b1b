/*
 * Models one chat message on the client and runs the operations a user can perform on it: sending,
 * forwarding, reading, deleting, tagging, changing extensions, querying receivers, locating
 * neighbouring messages and recalling. Most operations follow the same pattern. They check
 * arguments and login, then start an RpcTask whose onExecuteRpc calls the message RPC or the local
 * message cache from IMModule, and whose processResult copies a successful outcome into the
 * message and conversation caches. Whether the server id in mMid is valid decides whether a
 * message is forwarded or sent fresh, and whether server-side calls are possible at all. Instances
 * are created through newInstance, which uses the static mProxy when one is installed.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageImpl implements Message {
    private static final long serialVersionUID = 7113016418373461228L;

    /**
     * Length of the recall window that canRecall measures from mSentLocalTime: 3 * 60 * 1000 =
     * 180000 ms.
     */
    private static final int RECALL_LIMIT_TIME = 3 * 60 * 1000; // 3 mins

    static {
        // Registers the send/totalTime duration that sendTo starts and ends around each new send;
        // a failure here is only logged, so loading the class still succeeds.
        try {
            StatisticsReporter.register("send", "totalTime");
        } catch (Exception e) {
            Log.e("Message", "[IM] Stats reg error", e);
        }
    }

    /**
     * When non-null, newInstance delegates creation to this proxy; otherwise it calls the plain
     * constructor.
     */
    static MessageProxy mProxy;

    /**
     * Set by sendTo to the cached conversation for the target id, or else to the argument. While
     * it is null, cache calls receive a null conversation id and equals returns false.
     */
    ConversationImpl mConversation;

    /**
     * Server id of the message. RequestUtils.isInvalidMid on this value separates messages not yet
     * known to the server from stored ones, which changes how sendTo, read, delete,
     * updatePrivateTag, unreadMembers and messageReceivers behave.
     */
    long mMid;

    /**
     * Client-side id. Paired with the sender id, it lets equals match a message before and after
     * it receives a server id; an empty value disables that match.
     */
    String mLocalId = "";

    long mSenderId;

    long mCreatedAt;

    CreatorType mCreatorType;

    MessageType mMessageType;

    /**
     * Starts as OFFLINE. sendTo moves it to SENDING, then to SENT or back to OFFLINE.
     * deleteMessage can mark a removed latest message DELETED. recallMessage and canRecall require
     * SENT.
     */
    MessageStatus mMessageStatus = MessageStatus.OFFLINE;

    boolean mIsRead;

    /**
     * Seeded by sendTo as the member count minus one, for example 4 in a conversation of 5.
     * unreadMembers and messageReceivers change it only after the cache accepts the new count.
     */
    int mUnreadCount;

    /**
     * Seeded by sendTo with the full member count of the conversation. It is passed unchanged to
     * the cache with every unread update.
     */
    int mTotalCount;

    long mTag;

    Map<String, String> mExtension;

    long mPrivateTag;

    Map<String, String> mPrivateExtension;

    public int mFlag;

    MessageContent mMessageContent;

    long mLastModify;

    /**
     * Not serialized. When present and its state is not 1, sendTo uploads the stream instead of
     * saving and sending the message the usual way.
     */
    transient AudioStreamSender mController;

    int mSendProgress = 0;

    Map<Long, String> mAtOpenIds;

    Map<String, String> mLocalExtras;

    int mTemplateId;

    /**
     * 0 lets canRecall succeed; recallMessage refuses when the value is 1 and persists 1 after a
     * successful recall.
     */
    int mRecallStatus;

    /**
     * Device-clock time of a successful send; the forward path stamps it on the returned copy.
     * canRecall compares it with System.currentTimeMillis, so the recall window is measured on the
     * device clock, not from mCreatedAt.
     */
    long mSentLocalTime; // corresponding to mCreatedAt

    /** Do not invoke this constructor directly. Use {@link MessageProxy} */
    protected MessageImpl() {
    }

    private IMContext getIMContext() {
        return IMContext.getInstance();
    }

    public final Conversation conversation() {
        return mConversation;
    }

    public final long messageId() {
        return mMid;
    }

    public final String localId() {
        return mLocalId;
    }

    /**
     * Synchronized, so concurrent sendTo calls on one instance run their checks and task start one
     * at a time. Every argument problem is reported as 101002 through the callback, and the outer
     * finally closes the trace even on an early return.
     */
    public final synchronized void sendTo(final Conversation conversation, final Callback<Message> callback) {
        TraceWrapper trace = null;
        try{
            trace =TraceLogger2.createTrace("[TAG] Msg send start");
            if (conversation ==null){
                trace.error("[API] Param conv null");
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversation is empty");
                return;
            }

            final String cid = conversation.conversationId();
            trace.info("[API] sendMsg start->"+mMid+" cid="+cid);
            // A conversation with an empty id, or one the user has quit or been kicked out of,
            // cannot receive messages.
            if (TextUtils.isEmpty(cid)
                    || conversation.status() == Conversation.ConversationStatus.QUIT
                    || conversation.status() == Conversation.ConversationStatus.KICKOUT) {
                trace.error("[API] Param cid null or conv status err "+conversation.status());
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR conversation is invalid");
                return;
            }

            if (mMessageContent==null){
                trace.error("[API] Param msg content null");
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message has no messageContent");
                return;
            }

            // The callback is passed to checkLogin; when it returns false, no task is started.
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }

            // Captured before the task runs so that processResult can find the locally cached copy
            // under its pre-send id, even after the RPC result carries the server id.
            final long oldMid = mMid;
            // A valid mid means the server already holds this message, so it is forwarded to cid
            // rather than sent again; otherwise the full send path below runs.
            if (!RequestUtils.isInvalidMid(mMid)){
                new RpcTask<Void, MessageImpl>(callback, true, getIMContext().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void i, Callback<MessageImpl> callback) {
                        IMModule.getInstance().getMessageRpc().forwardMessage(MessageImpl.this,cid, callback);
                    }

                    @Override
                    public Result processResult(Result result) {
                        TraceWrapper trace = null;
                        try{
                            trace =TraceLogger2.createTrace("[TAG] Msg send after");
                            // On success the copy returned by the RPC, not this instance, is
                            // stamped with local send time, inserted into the message cache and
                            // made the conversation's latest message. A StorageException is only
                            // traced; the RPC result is still returned to the caller.
                            if (result.mIsSuccess&& result.mRpcResult!=null){
                                trace.info("[API] Rpc forward msg "+result.mRpcResult.messageId()+" suc,t="+result.mRpcResult.createdAt());
                                MessageImpl msg = result.mRpcResult;
                                msg.mSentLocalTime = System.currentTimeMillis();
                                IMModule.getInstance().getMessageCache().insert(cid,msg);
                                IMModule.getInstance().getConversationCache().updateLatestMessage(cid, msg);
                            }else{
                                trace.error("[API] Rpc forward msg err "+result.mErrCode+" "+result.mErrDesc);
                            }
                        }catch (StorageException e){
                            trace.error("[API] forward save msg err");
                        }finally{
                            TraceLogger2.finishTrace(trace);
                        }
                        return result;
                    }


                }.start();
            }else{
                new RpcTask<Void, MessageImpl>(callback, true, getIMContext().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void i, Callback<MessageImpl> callback) {
                        // Prefers the cached ConversationImpl so that the message shares the
                        // instance the cache holds. Otherwise it casts the argument, which must
                        // then be a ConversationImpl.
                        ConversationImpl conv=IMModule.getInstance().getConversationCache().getConversation(cid);
                        if (null==conv){
                            mConversation=(ConversationImpl)conversation;
                        }else{
                            mConversation=conv;
                        }
                        mMessageStatus = MessageStatus.SENDING;

                        // Everyone except the sender starts as unread; with 3 members this gives 2
                        // unread out of 3.
                        mUnreadCount = mConversation.totalMembers() - 1;
                        mTotalCount = mConversation.totalMembers();

                        mCreatorType = CreatorType.SELF;
                        // Timer ended in processResult on both success and failure.
                        StatisticsReporter.startDuration("send", "totalTime");

                        // With no stream controller, or one in state 1, the message is saved
                        // locally and routed by content type; any other state hands the message
                        // straight to stream upload without saving it first.
                        if (mController ==null||mController.getState() ==1){
                            // Stores the message while it is SENDING, so it appears in the
                            // conversation before the network call finishes.
                            checkAndSave(cid);
                            // Types 2, 3 and 4 go through MessageSender. Type 1 and all other
                            // types go through the message RPC.
                            switch (mMessageContent.type()) {
                                case MessageContent.TYPE_TEXT:
                                    IMModule.getInstance().getMessageRpc().sendMessage(MessageImpl.this, callback);
                                    break;
                                case MessageContent.TYPE_IMAGE:
                                case MessageContent.TYPE_AUDIO:
                                case MessageContent.TYPE_FILE:
                                    MessageSender.send(MessageImpl.this,callback);
                                    break;
                                default:
                                    IMModule.getInstance().getMessageRpc().sendMessage(MessageImpl.this, callback);
                                    break;
                            }
                        }else{
                            MessageSender.uploadStream(MessageImpl.this,callback);
                        }
                    }

                    @Override
                    public Result processResult(Result result) {
                        StatisticsReporter.endDuration("send", "totalTime");
                        TraceWrapper trace = null;
                        try {
                            trace =TraceLogger2.createTrace("[TAG] Msg send after");
                            if (result.mIsSuccess) {
                                trace.info("[API] Rpc send msg "+result.mRpcResult.messageId()+" suc, t="+result.mRpcResult.createdAt());
                                mMessageStatus = MessageStatus.SENT;
                                // updateSentResult replaces the entry cached under oldMid with the
                                // server's version. The conversation's latest message changes only
                                // when that replacement reports true.
                                if (IMModule.getInstance().getMessageCache().updateSentResult(cid, oldMid, result.mRpcResult)) {
                                    IMModule.getInstance().getConversationCache().updateLatestMessage(cid, result.mRpcResult);
                                }
                            } else {
                                trace.error("[API] Rpc send msg err "+result.mErrCode+" "+result.mErrDesc);
                                // Any failure returns the message to OFFLINE. Listeners are
                                // notified for every error code except 101008; with that code the
                                // status change is not announced.
                                mMessageStatus = MessageStatus.OFFLINE;
                                if (!"101008".equals(result.mErrCode)){
                                    MessageNotifier.notifyChanged(MessageImpl.this);
                                    ConversationDispatcher.notifyLatestMessageChanged(mConversation);
                                }
                            }
                        } finally {
                            TraceLogger2.finishTrace(trace);
                        }
                        return result;
                    }
                }.start();
            }
        }finally{
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Runs the doAfter hook before persisting, so an override can adjust fields that then get
     * saved. A storage failure is only traced, and the caller's send continues.
     */
    private void checkAndSave(final String cid){
        TraceWrapper trace = null;
        try {
            trace =TraceLogger2.createTrace("[TAG] Msg checkSend");

            doAfter();
            IMModule.getInstance().getMessageCache().insert(cid,this);
            IMModule.getInstance().getConversationCache().updateLatestMessage(cid,this);
        } catch (StorageException e) {
            trace.error("[API] save msg err");
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    public final int sendProgress() {
        return mSendProgress;
    }

    public final long senderId() {
        return mSenderId;
    }

    public final MessageType messageType() {
        return mMessageType;
    }

    public final CreatorType creatorType() {
        return mCreatorType;
    }

    public final long createdAt() {
        return mCreatedAt;
    }

    public final int unReadCount() {
        return mUnreadCount;
    }

    public final int receiverCount() {
        return mTotalCount;
    }

    /**
     * Queues a read receipt only when logged in, not yet read, stored on the server and sent by
     * someone else. Without a conversation id nothing is queued, and mIsRead is not changed here.
     */
    public final void read() {
        /*
         * Not use RPCTask.start; the read is handed to MessageReadTask.
         */
        if (RequestUtils.checkLogin(null) && !mIsRead
                && !RequestUtils.isInvalidMid(mMid) && getIMContext().getUid() != mSenderId) {
            String cid = null;
            if (mConversation != null) {
                cid = mConversation.conversationId();
            }
            if (!TextUtils.isEmpty(cid)) {
                MessageReadTask.getInstance().addPendingRead(cid, mMid);
            }
        }
    }

    public final boolean allReceiversRead() {
        // Also true for a message sent in a one-member conversation, because sendTo sets 1 - 1 = 0
        // unread.
        return mUnreadCount == 0;
    }

    public final boolean iHaveRead() {
        return mIsRead;
    }

    @Override
    public int recallStatus() {
        return mRecallStatus;
    }

    /**
     * For a message with an invalid mid, onExecuteRpc reports success without calling the server;
     * stored messages are first removed on the server. The local copy is removed in processResult,
     * and only on success.
     */
    public final void delete(final Callback<Void> callback) {
        TraceWrapper trace = null;
        try {
            trace =TraceLogger2.createTrace("[TAG] Msg del start");
            trace.info("[API] Msg del "+mMid);

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void i, Callback<Void> callback) {
                    if (RequestUtils.isInvalidMid(mMid)) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        List<Long> mids = new ArrayList<Long>(1);
                        mids.add(mMid);
                        IMModule.getInstance().getMessageRpc().removeMessages(mids, callback);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        deleteMessage();
                    }

                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Removes the message from the cache. If it was the conversation's latest message, or the
     * conversation had none, that latest entry is marked DELETED and the last message still cached
     * becomes the new latest. Removing an older message leaves the latest untouched.
     */
    private void deleteMessage() {
        String cid = (mConversation == null ? null : mConversation.conversationId());
        if (IMModule.getInstance().getMessageCache().delete(cid, this)) {
            ConversationImpl conv = IMModule.getInstance().getConversationCache().getConversation(cid);
            if (conv != null) {
                MessageImpl lastMsg = (MessageImpl) conv.latestMessage();
                if (lastMsg == null || lastMsg.mMid == mMid) {
                    if (lastMsg != null) {
                        lastMsg.mMessageStatus = MessageStatus.DELETED;
                    }
                    Message onDbLastMsg = IMModule.getInstance().getMessageCache()
                            .getLastMessage(cid);
                    IMModule.getInstance().getConversationCache()
                            .updateLatestMessage(cid, (MessageImpl) onDbLastMsg);
                }
            }
        }
    }

    public final MessageStatus status() {
        return mMessageStatus;
    }

    public final long tag() {
        return mTag;
    }

    public final String extension(String key) {
        return mExtension == null ? null : mExtension.get(key);
    }

    public final long privateTag() {
        return mPrivateTag;
    }

    /**
     * Does nothing when the tag is unchanged or the user is not logged in. The server update
     * targets only the current user's uid, and the cache is updated on success. No callback is
     * passed, so the caller gets no result, and a message with an invalid mid reports success
     * without any server call.
     */
    public final void updatePrivateTag(final long tag) {
        TraceWrapper trace = null;
        try {
            trace =TraceLogger2.createTrace("[TAG] Msg updatePriTag start");
            trace.info("[API] Msg updatePriTag "+mMid+" tag="+tag);


            if (mPrivateTag == tag)
                return;

            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
                public void onExecuteRpc(Void i, Callback<Void> callback) {
                    if (RequestUtils.isInvalidMid(mMid)) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        List<Long> uids = new ArrayList<Long>();
                        uids.add(getIMContext().getUid());
                        IMModule.getInstance().getMessageRpc().updateMemberTag(mMid, tag, uids, callback);
                    }
                }

                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        String cid = (mConversation == null ? null : mConversation
                                .conversationId());
                        IMModule.getInstance().getMessageCache()
                                .updatePrivateTag(cid, MessageImpl.this, tag);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    public final String privateExtension(String key) {
        return mPrivateExtension == null ? null : mPrivateExtension.get(key);
    }

    public final void updatePrivateExtension(String k, final String v) {
    }

    /**
     * Skipped when both maps are null or the new one has equal contents (Map.equals). A null
     * argument while an extension exists still goes to the server. The cache copy is changed only
     * after the RPC succeeds.
     */
    public final void updateExtension(final Map<String, String> extension) {
        TraceWrapper trace = null;
        try {
            trace =TraceLogger2.createTrace("[TAG] Msg updateExt start");
            trace.info("[API] updateExt start -> mid=" + mMid);

            if (mExtension == null && extension == null) {
                return;
            }
            // same
            if (extension != null && extension.equals(mExtension)) {
                return;
            }

            if (!RequestUtils.checkLogin(null)) {
                return;
            }
            new RpcTask<Void, Void>(null, true, getIMContext().getExecutor()) {
                public void onExecuteRpc(Void i, Callback<Void> callback) {
                    IMModule.getInstance().getMessageRpc().updateExtension(mMid, extension, callback);
                }

                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        String cid = (mConversation == null ? null : mConversation
                                .conversationId());
                        IMModule.getInstance().getMessageCache()
                                .updateExtension(cid, MessageImpl.this, extension);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Needs a server-stored message. The unread count becomes the size of the returned list and is
     * written to the field only when the cache accepts it, which keeps memory and storage in step.
     */
    public final void unreadMembers(final Callback<List<MessageReceiver>> callback) {
        TraceWrapper trace = null;
        try {
            trace =TraceLogger2.createTrace("[TAG] Msg unreadMember start");
            trace.info("[API] Msg unreadMember " + mMid);

            if (RequestUtils.isInvalidMid(mMid)) {
                CallbackUtils.onException(callback, "101002",
                        "PARAMETER_ERR message is offline");
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, List<MessageReceiver>>(callback, true,
                    getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void i, Callback<List<MessageReceiver>> callback) {
                    IMModule.getInstance().getMessageRpc().listUnreadMembers(mMid, callback);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess && result.mRpcResult != null) {
                        int unreadCount = result.mRpcResult.size();
                        if (mUnreadCount != unreadCount) {
                            String cid = mConversation == null ? null : mConversation
                                    .conversationId();
                            if (IMModule.getInstance().getMessageCache()
                                    .updateUnread(cid, MessageImpl.this, unreadCount,
                                            mTotalCount)) {
                                mUnreadCount = unreadCount;
                            }
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    public final MessageContent messageContent() {
        return mMessageContent;
    }

    public final AudioStreamController getAudioStreamController() {
        return mController;
    }

    public final boolean isAt() {
        // True only when the at-map holds the current user's uid as a key; a null map means nobody
        // was mentioned.
        return mAtOpenIds != null && mAtOpenIds.containsKey(getIMContext().getUid());
    }

    public final Map<Long, String> atOpenIds() {
        return mAtOpenIds;
    }

    /**
     * Writes only to the local cache, with no RPC. mLocalExtras itself is not assigned here.
     */
    public final void updateLocalExtras(final Map<String, String> extras) {
        if (RequestUtils.checkLogin(null)) {
            new RpcTask<Void, Void>(null, false, getIMContext().getExecutor()) {
                public void onExecuteRpc(Void i, Callback<Void> callback) {
                    String cid = mConversation == null ? null : mConversation
                            .conversationId();
                    IMModule.getInstance().getMessageCache()
                            .updateLocalExtras(cid, MessageImpl.this, extras);
                }
            }.start();
        }
    }

    public final Map<String, String> localExtras() {
        return mLocalExtras;
    }

    /**
     * Same checks as unreadMembers, but here the unread count is derived from the full receiver
     * list instead of from its size.
     */
    public final void messageReceivers(final Callback<List<MessageReceiver>> callback) {
        TraceWrapper trace = null;
        try {
            trace =TraceLogger2.createTrace("[TAG] Msg receiver start");
            trace.info("[API] Msg receiver "+mMid);

            if (RequestUtils.isInvalidMid(mMid)) {
                CallbackUtils.onException(callback, "101002",
                        "PARAMETER_ERR message is offline");
                return;
            }
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, List<MessageReceiver>>(callback, true,
                    getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void i, Callback<List<MessageReceiver>> callback) {
                    IMModule.getInstance().getMessageRpc().listReceivers(null, mMid, callback);
                }

                @Override
                public Result processResult(final Result result) {
                    if (result.mIsSuccess && result.mRpcResult != null) {
                        TraceLogger2.info("[TAG] Msg receiver after","[API] msg receivers "+result.mRpcResult.size());
                        // Counting runs as a separate executor task, so processResult returns
                        // without waiting for mUnreadCount to change. Example: 5 entries with 2
                        // READ, 1 null and 2 others give a count of 2, because null entries are
                        // skipped.
                        getIMContext().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                int count = 0;
                                List<MessageReceiver> msgReceivers =
                                        result.mRpcResult;
                                for (MessageReceiver msgReceiver : msgReceivers) {
                                    if (msgReceiver != null
                                            && msgReceiver.readStatus() != ReadStatus.READ) {
                                        count++;
                                    }
                                }

                                if (mUnreadCount != count) {
                                    String cid = mConversation == null ? null
                                            : mConversation.conversationId();
                                    if (IMModule.getInstance().getMessageCache()
                                            .updateUnread(cid, MessageImpl.this, count, mTotalCount)) {
                                        mUnreadCount = count;
                                    }
                                }
                            }
                        });
                    }

                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * Equal messages give 0 without a lookup, and messages from different conversations are
     * rejected. Otherwise the cache counts the messages between the two, filtered by creator type;
     * a count of 0 is reported as a missing message.
     */
    public final void compareOffset(final Message message, final CreatorType type,
            final Callback<Integer> callback) {
        if (equals(message)) {
            CallbackUtils.onSuccess(callback, 0);
            return;
        }

        if (mConversation == null || !mConversation.equals(message.conversation())) {
            CallbackUtils.onException(callback, "101002",
                    "PARAMETER_ERR message not in same conversation");
            return;
        }

        if (RequestUtils.checkLogin(callback)) {
            new RpcTask<Void, Integer>(callback, false, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void i, Callback<Integer> callback) {
                    int result = IMModule
                            .getInstance()
                            .getMessageCache()
                            .countBetween(mConversation.conversationId(),
                                    MessageImpl.this, message, type);
                    if (result == 0) {
                        callback.onException("101002",
                                "PARAMETER_ERR message not exist");
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }.start();
        }
    }

    /**
     * Offset 0 returns this message directly. Otherwise the cache resolves the message that lies
     * offset steps away under the type and continuity filters, and whatever it returns, possibly
     * null, goes to onSuccess.
     */
    public final void getOffsetMessage(final int offset, final CreatorType type,
            final boolean isContinued, final Callback<Message> callback) {
        if (offset == 0) {
            CallbackUtils.onSuccess(callback, this);
            return;
        }

        if (mConversation == null) {
            CallbackUtils.onException(callback, "101002",
                    "PARAMETER_ERR conversation is null");
            return;
        }

        if (RequestUtils.checkLogin(callback)) {
            new RpcTask<Void, Message>(callback, false, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void i, Callback<Message> callback) {
                    Message message =
                            IMModule.getInstance().getMessageCache()
                                    .getMessageAt(mConversation.conversationId(),
                                            MessageImpl.this, offset, type, isContinued);
                    callback.onSuccess(message);
                }

            }.start();
        }

    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof MessageImpl)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        MessageImpl that = (MessageImpl) o;
        // same message id, or same sender and local id
        if (mConversation == null || !mConversation.equals(that.mConversation)
                || (that.mMid != mMid
                && (that.mSenderId != mSenderId
                || TextUtils.isEmpty(mLocalId)
                || !mLocalId.equals(that.mLocalId)))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal messages always share a conversation, so only it is hashed.
        return mConversation == null ? 0 : mConversation.hashCode();
    }

    @Override
    public final int compareTo(Message another) {
        if (another == null) {
            return 1;
        }

        long cmp = mCreatedAt - another.createdAt();
        if (cmp < 0) {
            return -1;
        } else if (cmp > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void recallMessage(final Callback<Void> callback) {
        if (mRecallStatus == 1) {
            CallbackUtils.onException(callback, "400",
                    "400 message has been recalled already");
            return;
        }
        if (mMessageStatus != MessageStatus.SENT) {
            CallbackUtils.onException(callback, "400",
                    "400 message has not been sent");
            return;
        }
        if (mSenderId != getIMContext().getUid()) {
            CallbackUtils.onException(callback, "400",
                    "400 received message can not be recalled");
            return;
        }

        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] recall message start msgId:" + mMid);

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            new RpcTask<Void, Void>(callback, true, getIMContext().getExecutor()) {
                @Override
                public void onExecuteRpc(Void i, Callback<Void> callback) {
                    IMModule.getInstance().getMessageRpc().recallMessage(Long.valueOf(mMid), callback);
                }

                @Override
                public Result processResult(Result result) {
                    if (result.mIsSuccess) {
                        // The new recall status is persisted through the cache on a separate task;
                        // a failed recall leaves everything unchanged.
                        updateLocalRecallStatus(1);
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public void updateLocalRecallStatus(final int recallStatus) {
        if (RequestUtils.checkLogin(null)) {
            new RpcTask<Void, Void>(null, false, getIMContext().getExecutor()) {
                public void onExecuteRpc(Void i, Callback<Void> callback) {
                    String cid = mConversation == null ? null : mConversation
                            .conversationId();
                    IMModule.getInstance().getMessageCache()
                            .updateRecallStatus(cid, MessageImpl.this, Integer.valueOf(recallStatus));
                }
            }.start();
        }
    }

    /**
     * Example: a message sent at local time 1,000,000 ms can be recalled while the clock reads
     * less than 1,180,000. It must also be the user's own message, SENT and not recalled yet.
     */
    public boolean canRecall() {
        return mSenderId == getIMContext().getUid()
                && mMessageStatus == MessageStatus.SENT
                && mSentLocalTime + RECALL_LIMIT_TIME > System.currentTimeMillis()
                && mRecallStatus == 0;
    }

    /**
     * Called by code that needs a new message, so that an installed MessageProxy can supply the
     * instance.
     */
    public static MessageImpl newInstance() {
        return mProxy == null ? new MessageImpl() : mProxy.newInstance();
    }

    /**
     * Hook that checkAndSave calls just before the message is cached; it does nothing here, and an
     * override can prepare fields to be saved.
     */
    protected void doAfter() {
        // reserved
    }

}
