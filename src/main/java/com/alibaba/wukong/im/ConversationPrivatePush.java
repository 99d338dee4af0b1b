/*
 * Applies a pushed per-user conversation setting (pin order, hidden state, notification switch) to
 * the cached conversation on the IM executor. An uncached conversation is fetched over RPC instead
 * and merged in processResult. The fields of a cached conversation are written only when they
 * differ from the cached values.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationPrivatePush {
    public static void pushConversationPrivate(final ReceiverMessageHandler.AckCallback ack, final ConversationPrivateModel model) {
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] ConvPri start");
                t.info("[Push] Recv conv pri cid=" + model.conversationId);
                new RpcTask<Void, ConversationImpl>(null, true, IMContext.getInstance().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void param, Callback<ConversationImpl> callback) {
                        final String cid = model.conversationId;
                        ConversationImpl con = IMModule.getInstance().getConversationCache().getConversation(cid);
                        // When the conversation is missing, the model's settings are not applied;
                        // the fetched conversation is merged as the server returns it.
                        if (con == null) {
                            IMModule.getInstance().getConversationRpc().getConversation(cid, callback);
                        } else {
                            long sort = Utils.longValue(model.sort);
                            // A notificationOff of 1 means notifications are disabled; any other
                            // value, such as 0 or 2, yields true.
                            boolean notificationEnabled = !(Utils.intValue(model.notificationOff) == 1);
                            // The sort value is compared with the cached top value, so setTop is
                            // called only on a change.
                            if (sort != con.getTop()) {
                                IMModule.getInstance().getConversationCache().setTop(cid, sort);
                            }
                            // hide is boxed, so it is null-checked before unboxing; only an
                            // explicit true hides the conversation.
                            if (model.hide != null && model.hide) {
                                // Only a NORMAL conversation is hidden; a conversation that is
                                // kicked out, disbanded or already hidden is left as it is.
                                if (con.status() == Conversation.ConversationStatus.NORMAL) {
                                    // Hide need to check return value to remove message
                                    if (IMModule.getInstance().getConversationCache().hideConversation(cid)) {
                                        IMModule.getInstance().getMessageCache().removeMessages(cid);
                                    }
                                }
                            }
                            // A null notificationOff leaves the switch alone, even though
                            // notificationEnabled was computed as true for it.
                            if (model.notificationOff != null && notificationEnabled != con.isNotificationEnabled()) {
                                IMModule.getInstance().getConversationCache().setNotificationEnabled(cid, notificationEnabled);
                            }
                        }
                        // This runs after either branch, so the push is acked before any fetched
                        // conversation has been merged.
                        AckUtils.ackSuccess(ack);
                    }

                    @Override
                    public RpcTask.Result processResult(Result result) {
                        if (result.mIsSuccess) {
                            //merge conversation only
                            IMModule.getInstance().getConversationCache().mergeConversation(result.mRpcResult);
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
