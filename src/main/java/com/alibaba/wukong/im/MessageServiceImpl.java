/*
 * Singleton implementation of MessageService that registers listeners with MessageNotifier and
 * removes messages. removeMessages checks its arguments and login, then in an RpcTask on the IM
 * executor asks the server to delete the valid server ids. Only after a successful result does it
 * purge every given id from the local message cache. removeLocalMessages does just the local
 * purge. Both purges go through updateLocalMessages, which also replaces the conversation's latest
 * message when it was removed.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageServiceImpl implements MessageService {
    private MessageServiceImpl() {
    }

    public static MessageService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        if (listener != null) {
            MessageNotifier.addListener(listener);
        }
    }

    @Override
    public void removeMessageListener(MessageListener listener) {
        if (listener != null) {
            MessageNotifier.removeListener(listener);
        }
    }

    @Override
    public void removeMessages(final Callback<Void> callback, final String conversationId,
                               final Long... messageIds) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] Remove msgs start");
            trace.info("[API] RemoveMsgs start -> cid=" + conversationId);

            if (TextUtils.isEmpty(conversationId)) {
                trace.error("[API] Param conv null");
                CallbackUtils.onException(callback, "101002",
                                         "PARAMETER_ERR conversationId is invalid");
                return;
            }

            if ((messageIds == null) || (messageIds.length == 0)) {
                trace.error("[API] Param msgIds null");
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid messageIds");
                return;
            }

            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            // allMids keeps every given id, including null or invalid ones, for the local purge,
            // while onExecuteRpc filters ids for the server. Example: ids {12, invalidId} sends
            // [12] to the server but purges both from the cache.
            final List<Long> allMids = Arrays.asList(messageIds);
            trace.info("[API] MsgIds sz=" + messageIds.length);
            (new RpcTask<Void, Void>(callback, true, IMContext.getInstance().getExecutor()) {

                @Override
                public void onExecuteRpc(Void param, Callback<Void> callback2) {
                    List<Long> onlineMids = new ArrayList<Long>();
                    for (Long messageId : messageIds) {
                        if ((messageId != null) && !RequestUtils.isInvalidMid(messageId)) {
                            onlineMids.add(messageId);
                        }
                    }
                    // When no id is valid for the server, callback2.onSuccess(null) is called
                    // without a server call, the same success path a server deletion takes.
                    if (!onlineMids.isEmpty()) {
                        IMModule.getInstance().getMessageRpc().removeMessages(onlineMids, callback2);
                    } else if (callback2 != null) {
                        callback2.onSuccess(null);
                    }
                }

                @Override
                public Result processResult(Result result) {
                    // The local cache changes only after a successful result; a failed deletion
                    // leaves cached messages and the conversation untouched.
                    if (result.mIsSuccess) {
                        updateLocalMessages(conversationId, allMids);
                    }
                    return result;
                }
            }).start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    @Override
    public void removeLocalMessages(final Callback<Void> callback, final String conversationId,
                                    final Long... messageIds) {
        TraceWrapper trace = null;

        try {
            trace = TraceLogger2.createTrace("[TAG] Remove local msgs start");

            if (TextUtils.isEmpty(conversationId)) {
                CallbackUtils.onException(callback, "101002",
                                         "PARAMETER_ERR conversationId is invalid");
                return;
            }

            if ((messageIds == null) || (messageIds.length == 0)) {
                CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid messageIds");
                return;
            }
            trace.info("[API] RemoveLocalMsgs start -> cid=" + conversationId + " size="
                       + messageIds.length);
            if (!RequestUtils.checkLogin(callback)) {
                return;
            }
            (new RpcTask<Void, Void>(callback, false, IMContext.getInstance().getExecutor()) {

                @Override
                public void onExecuteRpc(Void param, Callback<Void> callback2) {
                    // No server call is made here; the local purge runs on the executor thread and
                    // then success is reported.
                    final List<Long> allMids = Arrays.asList(messageIds);
                    updateLocalMessages(conversationId, allMids);
                    CallbackUtils.onSuccess(callback, null);
                }
            }).start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * The cache returns the messages it actually removed. If none were removed, the conversation
     * is not touched.
     */
    private void updateLocalMessages(String cid, List<Long> allMids) {
        ArrayList<Message> deletedMessages = IMModule.getInstance().getMessageCache().removeMessages(cid,
                                                                                        allMids);

        if ((null != deletedMessages) && !(deletedMessages.isEmpty())) {
            // 更新会话
            ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
            if (conversation != null) {
                MessageImpl latestMsg = (MessageImpl) conversation.latestMessage();
                // The latest message is replaced when it is missing or its id is among the removed
                // ones. For example, latest mid 30 and removal of [30, 31] marks message 30
                // DELETED and sets the cache's current last message as the conversation's latest.
                if ((latestMsg == null) || (allMids.contains(latestMsg.mMid))) {
                    if (null != latestMsg) {
                        latestMsg.mMessageStatus = Message.MessageStatus.DELETED;
                    }
                    Message msg = IMModule.getInstance().getMessageCache().getLastMessage(cid);
                    IMModule.getInstance().getConversationCache().updateLatestMessage(cid, (MessageImpl) msg);
                }
            }
        }
    }

    @Override
    public void setMessageProxy(MessageProxy proxy) {
        // mProxy is static, so the proxy applies to every MessageImpl instance.
        MessageImpl.mProxy = proxy;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * single instance lazily.
     */
    static class SingletonHolder {
        public static MessageServiceImpl INSTANCE = new MessageServiceImpl();

        private SingletonHolder() {
        }
    }
}
