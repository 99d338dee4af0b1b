/*
 * Applies a pushed message update to a message that is already cached: it replaces the extension
 * and, if needed, the recall status. If the message has no conversation attached, the conversation
 * is fetched, merged into the cache and attached, and listeners are notified of the message.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.im.context.IMModule;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageInfoPush {
    public static void pushMessageInfo(final ReceiverMessageHandler.AckCallback ack, final MessageNoticeModel model) {
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] MsgInfoPush start");
                t.info("[Push] Recv msgInfo " + model.messageId + " cid=" + model.conversationId);
                // The message is looked up on the calling thread before the task is queued, and
                // both callbacks below use this same captured reference.
                final MessageImpl message = IMModule.getInstance().getMessageCache().getMessage(model.conversationId, model.messageId);
                new RpcTask<Void, ConversationImpl>(null, true, IMContext.getInstance().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void param, Callback<ConversationImpl> callback) {
                        if (message == null) {
                            // An update for a message that is not cached cannot be applied, so it
                            // is acked as failed and nothing else happens.
                            AckUtils.ackFailed(ack, "msg null");
                        } else {
                            IMModule.getInstance().getMessageCache().updateExtension(model.conversationId, message, model.extension);
                            // The recall status is written only when it is sent and differs: for
                            // example, a cached 0 and a pushed 1 cause an update, while a pushed 1
                            // on a cached 1 is skipped.
                            if (model.recallStatus != null && message.recallStatus() != model.recallStatus.intValue()) {
                                IMModule.getInstance().getMessageCache().updateRecallStatus(model.conversationId, message, model.recallStatus);
                            }
                            // The conversation is fetched only for a message that has none
                            // attached; the ack below does not wait for it.
                            if (message.conversation() == null) {
                                IMModule.getInstance().getConversationRpc().getConversation(model.conversationId, callback);
                            }
                            AckUtils.ackSuccess(ack);
                        }
                    }

                    @Override
                    public RpcTask.Result processResult(Result result) {
                        if (result.mIsSuccess && result.mRpcResult != null) {
                            int mergeRet = IMModule.getInstance().getConversationCache().mergeConversation(result.mRpcResult);
                            // A merge result of 2 causes the fetched object to be attached; any
                            // other result causes the cached copy to be read back and attached.
                            if (mergeRet == 2) {
                                MessageConverter.attachConversation(message, result.mRpcResult);
                            } else {
                                MessageConverter.attachConversation(message, IMModule.getInstance().getConversationCache().getConversation(model.conversationId));
                            }
                            // Listeners are told about the message only after a conversation has
                            // been attached through a successful fetch.
                            MessageNotifier.notifyAdded(message);
                        }

                        return result;
                    }
                }.start();
            } finally {
                TraceLogger2.finishTrace(t);
            }
        }
    }
}
