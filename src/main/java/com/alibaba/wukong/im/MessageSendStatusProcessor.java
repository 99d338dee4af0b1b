/*
 * Applies a message's unread and total counts from a send-status update, either pushed or replayed
 * after a reconnect. processSendStatus looks up the cached message by conversation and message id,
 * then starts an RpcTask. Its onExecuteRpc updates the counts, falls back to a lookup by the local
 * uuid when the id is not cached, and acknowledges the update. When the updated message has no
 * conversation attached, the conversation is fetched. processResult then saves it, attaches it to
 * the message and notifies listeners.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * <pre>
 * 处理
 * 服务端消息发送状态更新的服务端推送和重连的服务端拉取到的已读未读数信息
 * </pre>
 *
 */
public class MessageSendStatusProcessor {

    public static void processSendStatus(final ReceiverMessageHandler.AckCallback ack, final DeliveryMessageStatusModel model) {
        if (model != null) {
            TraceWrapper trace = null;

            try {
                trace = TraceLogger2.createTrace("[TAG] MsgSendStatus start");
                // Looked up once before the task starts; both onExecuteRpc and processResult use
                // this captured value.
                final MessageImpl message = IMModule.getInstance().getMessageCache()
                        .getMessage(model.conversationId,
                                model.messageId);
                // 消息未读数也需要存储
                final int unread = model.status == null ? 0 : Utils
                        .intValue(model.status.unReadCount);

                // A missing status yields 0 for both the unread and the total count.
                final int total = model.status == null ? 0 : Utils
                        .intValue(model.status.totalCount);

                trace.info("[Push] Recv msg send status " + model.messageId + " uuid="
                        + model.uuid
                        + " cid="
                        + model.conversationId + " unread=" + unread);

                new RpcTask<Void, ConversationImpl>(null, true, IMContext.getInstance()
                        .getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void param,
                                             Callback<ConversationImpl> callback) {
                        TraceWrapper trace = null;

                        try {
                            trace = TraceLogger2.createTrace("[TAG] MsgSendStatus exe");

                            // Not cached under the server id, so the message is searched by its
                            // uuid for the current user. If that also fails, the push is
                            // acknowledged as failed.
                            if (null == message) {
                                if (!TextUtils.isEmpty(model.uuid)) {
                                    // 获取不到，使用uuid获取
                                    MessageImpl message = IMModule.getInstance()
                                            .getMessageCache()
                                            .getMessageByLocalId(model.conversationId,
                                                    IMContext.getInstance().getUid(), model.uuid);

                                    // A uuid match only has its counts updated and is
                                    // acknowledged; no conversation is fetched and no listener is
                                    // notified for it.
                                    if (null != message) {
                                        trace.info("[Push] msg null, local exist");
                                        IMModule.getInstance().getMessageCache().updateUnread(
                                                model.conversationId, message, unread, total);
                                        AckUtils.ackSuccess(ack);
                                        return;
                                    }
                                }

                                trace.error("[Push] msg not exist");
                                AckUtils.ackFailed(ack, "msg null");
                            } else {
                                //如果收到的状态是从已读变成已发送的话，不改DB，也不通知外面
                                if (message.unReadCount() > unread) {
                                    // Counts only move down. With cached unread 3, a pushed 1
                                    // updates the message, while a pushed 3 or 4 is skipped, yet
                                    // the push is still acknowledged as success below.
                                    boolean ret = IMModule.getInstance().getMessageCache().updateUnread(
                                            model.conversationId,
                                            message, unread, total);
                                    trace.info("[Push] msg exist, update " + ret);

                                    // The conversation is requested only when the message found by
                                    // id has none attached; the callback passes it on to
                                    // processResult.
                                    if (null == message.conversation()) {
                                        IMModule.getInstance().getConversationRpc()
                                                .getConversation(model.conversationId, callback);
                                    }
                                }

                                AckUtils.ackSuccess(ack);
                            }
                        } finally {
                            TraceLogger2.finishTrace(trace);
                        }
                    }

                    @Override
                    public RpcTask.Result processResult(RpcTask.Result b1) {
                        if (b1.mIsSuccess && b1.mRpcResult != null) {
                            // 这里应该把整个会话信息保存到本地了
                            if (IMModule.getInstance().getConversationCache()
                                    .saveConversation((ConversationImpl) b1.mRpcResult) == 2) {

                                // A save result of 2 attaches the fetched object. Any other result
                                // attaches the copy the cache holds for that conversation id, and
                                // listeners are then told the message was added.
                                MessageConverter.attachConversation(message,
                                        (ConversationImpl) b1.mRpcResult);
                            } else {
                                MessageConverter.attachConversation(message,
                                        IMModule.getInstance().getConversationCache()
                                                .getConversation(model.conversationId));
                            }

                            MessageNotifier.notifyAdded(message);
                        }

                        return b1;
                    }
                }.start();
            } finally {
                TraceLogger2.finishTrace(trace);
            }
        }
    }
}
