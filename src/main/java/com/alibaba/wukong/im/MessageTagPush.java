/*
 * Applies a pushed private tag and private extension to a message that is already cached. The
 * message is looked up before the RpcTask is queued, then updated on the executor. If the message
 * has no conversation attached, the conversation is fetched, merged, attached and announced
 * through MessageNotifier in processResult.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageTagPush {
    public static void pushMessageTag(final ReceiverMessageHandler.AckCallback ack, final MessageTagNoticeModel model) {
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] MsgPri start");
                t.info("[Push] Recv msg pri " + model.messageId + " cid=" + model.conversationId);
                // The lookup happens on the calling thread, and the same reference is used by
                // onExecuteRpc and processResult.
                final MessageImpl message = IMModule.getInstance().getMessageCache().getMessage(model.conversationId, model.messageId);
                new RpcTask<Void, ConversationImpl>(null, true, IMContext.getInstance().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void param, Callback<ConversationImpl> callback) {
                        if (message == null) {
                            // A tag for a message that is not cached is acked as failed, and no
                            // fetch is started.
                            AckUtils.ackFailed(ack, "msg null");
                        } else {
                            // The tag and extension are both written every time, with no
                            // comparison against the cached values; the tag is converted through
                            // Utils.longValue first.
                            IMModule.getInstance().getMessageCache().updatePrivateTag(model.conversationId, message, Utils.longValue(model.memberTag));
                            IMModule.getInstance().getMessageCache().updatePrivateExtension(model.conversationId, message, model.memberExtension);
                            // The conversation is fetched only when none is attached to the
                            // message, and the success ack is sent right after the request is
                            // started.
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
                            // A merge result of 2 causes the fetched conversation to be attached;
                            // any other result causes the copy now in the cache to be attached
                            // before listeners are notified.
                            if (mergeRet == 2) {
                                MessageConverter.attachConversation(message, result.mRpcResult);
                            } else {
                                MessageConverter.attachConversation(message, IMModule.getInstance().getConversationCache().getConversation(model.conversationId));
                            }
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
