/*
 * Handles a pushed conversation notification by applying it to the local conversation cache on the
 * IM executor. The model is read inside an RpcTask: if the conversation is not cached, it is
 * fetched over RPC and merged in processResult; if it is cached, the disband, kick and quit flags
 * or the plain field changes are applied directly. The outer trace covers only scheduling the
 * task, while a second trace covers its execution.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationInfoPushHandler {
    /**
     * Does nothing for a null model, so no ack is sent in that case.
     */
    public static void pushConversationInfo(final ReceiverMessageHandler.AckCallback ack, final ConversationNotificationModel model) {
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] ConvInfo start");
                t.info("[Push] Recv conv info cid=" + model.conversationId);
                // The task runs on the shared IM executor, so cache reads and writes happen off
                // the push-receiving thread; the anonymous class captures ack and model.
                new RpcTask<Void, ConversationImpl>(null, true, IMContext.getInstance().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void param, Callback<ConversationImpl> callback) {
                        TraceWrapper t = null;
                        try {
                            t = TraceLogger2.createTrace("[TAG] ConvInfo exe");
                            final String cid = model.conversationId;
                            // The three flags are reduced to plain booleans here so the branches
                            // below can test them directly.
                            boolean kicked = Utils.booleanValue(model.isKicked);
                            boolean isQuit = Utils.booleanValue(model.isQuit);
                            boolean isDisband = Utils.booleanValue(model.isDisband);
                            ConversationImpl con = IMModule.getInstance().getConversationCache().getConversation(cid);
                            if (con == null) {
                                t.error("[Push] Conv null");
                                // A conversation that is not cached is fetched only for an
                                // ordinary change; if it was kicked, quit or disbanded there is
                                // nothing local to update, so nothing is fetched.
                                if (!kicked && !isQuit && !isDisband) {
                                    IMModule.getInstance().getConversationRpc().getConversation(cid, callback);
                                }
                            } else {
                                // The flags are checked in a fixed order, so the first match wins:
                                // a model with both isKicked and isDisband true is treated as a
                                // disband, and its messages may be removed.
                                if (isDisband) {
                                    t.info("[Push] disband");
                                    // Messages are cleared only when setStatus reports true, so a
                                    // status write that reports false leaves the messages in
                                    // place.
                                    if (IMModule.getInstance().getConversationCache().setStatus(model.conversationId, Conversation.ConversationStatus.DISBAND)) {
                                        IMModule.getInstance().getMessageCache().removeMessages(model.conversationId);
                                    }
                                } else if (kicked) {
                                    t.info("[Push] kick out");
                                    IMModule.getInstance().getConversationCache().setStatus(model.conversationId,Conversation.ConversationStatus.KICKOUT);
                                } else if (isQuit) {
                                    t.info("[Push] is quit");
                                    // After a quit, the conversation is removed from the cache,
                                    // and its messages are cleared only if that removal returns
                                    // true.
                                    if (IMModule.getInstance().getConversationCache().removeConversation(model.conversationId)) {
                                        IMModule.getInstance().getMessageCache().removeMessages(model.conversationId);
                                    }
                                } else {
                                    t.info("[Push] Conv change");
                                    Conversation.ConversationStatus oldStatus = con.status();
                                    // A plain change on a conversation that was not NORMAL, such
                                    // as one marked KICKOUT earlier, puts it back to NORMAL before
                                    // the fields are overwritten.
                                    if (oldStatus != Conversation.ConversationStatus.NORMAL) {
                                        IMModule.getInstance().getConversationCache().setStatus(model.conversationId, Conversation.ConversationStatus.NORMAL);
                                    }
                                    // Every field from the model is written through, even if it is
                                    // unchanged; the numeric fields pass through the Utils
                                    // converters first.
                                    IMModule.getInstance().getConversationCache().setTitle(cid, model.title);
                                    IMModule.getInstance().getConversationCache().setIcon(cid, model.icon);
                                    IMModule.getInstance().getConversationCache().setMemberCount(cid, Utils.intValue(model.memberCount));
                                    IMModule.getInstance().getConversationCache().setTag(cid, Utils.longValue(model.tag));
                                    IMModule.getInstance().getConversationCache().setExtension(cid, model.extension);
                                    IMModule.getInstance().getConversationCache().setAuthority(cid, Utils.intValue(model.authority));
                                    IMModule.getInstance().getConversationCache().setMemberLimit(cid, Utils.intValue(model.memberLimit));
                                    IMModule.getInstance().getConversationCache().setSuperGroup(cid, Utils.intValue(model.superGroup));
                                }
                            }
                        } finally {
                            TraceLogger2.finishTrace(t);
                        }
                        AckUtils.ackSuccess(ack);
                    }

                    @Override
                    public RpcTask.Result processResult(Result result) {
                        // Runs on the result of the fetch started for a conversation that was not
                        // cached, and merges it into the cache only on success.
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
