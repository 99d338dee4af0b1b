package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReceiverMessageStatusModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receiver for "msg". It converts and saves a pushed message, then completes its conversation info
 * and notifies listeners.
 */
public class MessageHandler extends ReceiverMessageHandler {
    private static final String TAG = "MessageHandler";

    @Override
    public void onReceived(Object obj, AckCallback ack) {
        handleMessage((BaseMessageModel) obj, ack);
    }

    public MessageHandler() {
        super("msg", BaseMessageModel.class);
    }

    public void handleMessage(final BaseMessageModel model, final AckCallback ack) {
        Log.v(TAG, "receive " + "BaseMessageModel");
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] MsgPush start");
                t.infoWithId("[Push] Recv msg " + model.messageId + " cid=" + model.conversationId, ack != null ? ack.getMid() : "");
                MessageModel messageModel = new MessageModel();
                messageModel.baseMessage = model;
                messageModel.receiverMessageStatus = new ReceiverMessageStatusModel();
                // A pushed message always starts as unread for the receiver.
                messageModel.receiverMessageStatus.readStatus = Message.ReadStatus.UNREAD.typeValue();
                ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(model.conversationId);
                // Sender counts are set only when the conversation is cached. The sender is
                // excluded, so 5 members give 4 unread out of 5.
                if (conversation != null) {
                    messageModel.senderMessageStatus = new SenderMessageStatusModel();
                    messageModel.senderMessageStatus.unReadCount = conversation.totalMembers() - 1;
                    messageModel.senderMessageStatus.totalCount = conversation.totalMembers();
                }
                // Conversion runs on the push thread before the task starts. The conversation
                // passed in may be null.
                final MessageImpl message = MessageConverter.toMessage(messageModel, IMContext.getInstance().getUid(), conversation);
                final OpenIdExModel openIdModel = model.openIdEx;
                new RpcTask<Void, ConversationImpl>(null, true, IMContext.getInstance().getExecutor()) {
                    @Override
                    public void onExecuteRpc(Void param, Callback<ConversationImpl> callback) {
                        TraceWrapper t = null;
                        try {
                            t = TraceLogger2.createTrace("[TAG] MsgPush exe");
                            // Member info from openIdEx is saved before the message.
                            if (openIdModel != null) {
                                MemberConverter.saveMemberInfo(Utils.longValue(openIdModel.openId), Utils.longValue(openIdModel.tag));
                            }
                            try {
                                if (IMModule.getInstance().getMessageCache().insert(model.conversationId, message)) {
                                    t.info("[Push] Save msg suc");
                                    // A message without a conversation triggers a fetch, which is
                                    // finished in processResult. Otherwise the cached conversation
                                    // is updated with this message.
                                    if (message.conversation() == null) {
                                        t.error("[Push] Conv null");
                                        // Get conversation to complete conversation info
                                        IMModule.getInstance().getConversationRpc().getConversation(model.conversationId, callback);
                                    } else {
                                        IMModule.getInstance().getConversationCache().updateConversation(model.conversationId, message);
                                    }
                                } else {
                                    // A false return from saveMessage is only logged, and the push
                                    // is still acked as a success.
                                    t.error("[Push] Save msg err");
                                }
                            } catch (StorageException e) {
                                t.error("[Push] Save msg err");
                                // A storage failure acks as failed and returns, so the success ack
                                // below is skipped.
                                AckUtils.ackFailed(ack, "save msg err");
                                return;
                            }
                        } finally {
                            TraceLogger2.finishTrace(t);
                        }

                        // Ack after all message saved
                        AckUtils.ackSuccess(ack);
                    }

                    @Override
                    public Result processResult(Result result) {
                        TraceWrapper t = null;
                        try {
                            t = TraceLogger2.createTrace("[TAG] MsgPush after");
                            if (result.mIsSuccess && result.mRpcResult != null) {
                                int mergeRet = IMModule.getInstance().getConversationCache().mergeConversation(result.mRpcResult);
                                t.info("[Push] Rpc get conv suc");
                                // A merge result of 2 attaches the fetched conversation. Any other
                                // result re-reads the conversation from the cache.
                                if (mergeRet == 2) {
                                    MessageConverter.attachConversation(message, result.mRpcResult);
                                } else {
                                    MessageConverter.attachConversation(message, IMModule.getInstance().getConversationCache().getConversation(model.conversationId));
                                    // Known meanwhile (e.g. a list merged it, maybe before this
                                    // message was stored): its unread count is counted again.
                                    IMModule.getInstance().getConversationCache().resetUnreadCounts(new ArrayList<String>(Collections.singletonList(model.conversationId)));
                                }
                                // For the user's own message, read counts are reset from the
                                // fetched member count, so 8 members give 7 unread out of 8.
                                if (message.senderId() == IMContext.getInstance().getUid()) {
                                    t.info("[Push] Self reset unread count");
                                    // Self send message, reset read count to new member count
                                    IMModule.getInstance().getMessageCache().updateCounts(result.mRpcResult.conversationId(), message, result.mRpcResult.totalMembers() - 1, result.mRpcResult.totalMembers());
                                }
                                // Listeners are notified here only on the fetch path. A message
                                // saved into an existing conversation is not notified by this
                                // handler.
                                MessageNotifier.notifyAdded(message);
                            }
                        } finally {
                            TraceLogger2.finishTrace(t);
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
