/*
 * Handles the batch the server pushes on reconnect, registered under the "reconn" key.
 * handleReconnect starts an RpcTask whose onExecuteRpc converts and stores the missed messages by
 * conversation, then updates last messages and sender openIdEx data. It acknowledges the push,
 * then replays the bundled read statuses, conversation notices, tags, private data and message
 * notices through their handlers with a null ack. Messages for uncached conversations are stored
 * at once while their conversations are fetched. processResult caches those conversations,
 * attaches them to the messages and notifies listeners.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReconnectMessageModel;
import com.alibaba.wukong.im.context.IMModule;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 服务端重连时消息推送处理
 * </pre>
 *
 */
public class ReconnectHandler extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object model, AckCallback ack) {
        handleReconnect((ReconnectMessageModel) model, ack);
    }

    public ReconnectHandler() {
        super("reconn", ReconnectMessageModel.class);
    }

    /**
     * A null model is ignored with no ack. Inside the task the push is acknowledged as failed if
     * storing a cached conversation's messages throws, and as success otherwise.
     */
    public void handleReconnect(final ReconnectMessageModel model, final AckCallback ack) {
        Log.v("ReconnectHandler", "receive ReconnectMessageModel");

        if (null != model) {
            TraceWrapper trace = null;

            try {
                trace = TraceLogger2.createTrace("[TAG] Reconnect start");

                new RpcTask<Void, List<ConversationImpl>>(null, true,
                        IMContext.getInstance().getExecutor()) {
                    // Messages whose conversation is not cached, keyed by conversation id. Filled
                    // in onExecuteRpc and read in processResult once the conversations arrive.
                    final Map<String, List<MessageImpl>> pendingConvMessages = new HashMap<String, List<MessageImpl>>();

                    @Override
                    public void onExecuteRpc(Void param,
                                             Callback<List<ConversationImpl>> rpcHandler) {
                        TraceWrapper trace = null;

                        try {
                            trace = TraceLogger2.createTrace("[TAG] Reconnect exe");
                            trace.infoWithId("[Push] Recv recon", (ack != null) ? ack.getMid() : "");

                            if (model.messageList != null && !model.messageList.isEmpty()) {
                                //cid -> msgList
                                Map<String, List<MessageImpl>> messageListMap = new HashMap<String, List<MessageImpl>>();
                                // Newest message per cached conversation by createdAt; when
                                // timestamps are equal, the one met first stays.
                                Map<String, MessageImpl> lastmessageList = new HashMap<String, MessageImpl>();
                                // Keyed by openId, so a sender repeated across messages is saved
                                // once, with the last model seen.
                                Map<Long, OpenIdExModel> openIdExMap = new HashMap<Long, OpenIdExModel>();
                                trace.info("[Push] Recv msgs sz=" + model.messageList.size());

                                for (MessageModel messageModel : model.messageList) {
                                    String cid = messageModel.baseMessage.conversationId;
                                    ConversationImpl conversation = IMModule.getInstance()
                                            .getConversationCache().getConversation(cid);

                                    // The cached conversation may be null and decides which map
                                    // the message joins. A null conversion result drops both the
                                    // message and its openIdEx.
                                    MessageImpl message = MessageConverter.toMessage(
                                            messageModel,
                                            IMContext.getInstance().getUid(), conversation);

                                    if (message != null) {
                                        if (conversation == null) {
                                            List<MessageImpl> convMsgList = pendingConvMessages.get(cid);

                                            if (convMsgList == null) {
                                                convMsgList = new ArrayList<MessageImpl>();
                                                pendingConvMessages.put(cid, convMsgList);
                                            }

                                            convMsgList.add(message);
                                        } else {
                                            List<MessageImpl> convMsgList = messageListMap
                                                    .get(cid);

                                            if (convMsgList == null) {
                                                convMsgList = new ArrayList<MessageImpl>();
                                                messageListMap.put(cid, convMsgList);
                                            }

                                            convMsgList.add(message);

                                            MessageImpl lastMessage = lastmessageList.get(cid);
                                            // Example: messages in c1 created at 100, 300 and 200
                                            // leave the one at 300 as the last message.
                                            if (null == lastMessage
                                                    || message.createdAt() > lastMessage
                                                    .createdAt()) {
                                                lastmessageList.put(cid, message);
                                            }
                                        }


                                        OpenIdExModel openIdModel = messageModel.baseMessage.openIdEx;
                                        if (openIdModel != null) {
                                            openIdExMap.put(openIdModel.openId, openIdModel);
                                        }
                                    }
                                }

                                /**
                                 * 对于已经存在的会话，做批量存储
                                 */
                                for (Map.Entry<String, List<MessageImpl>> msgList : messageListMap.entrySet()) {
                                    String cid = msgList.getKey();
                                    List<MessageImpl> msgs = msgList.getValue();

                                    // Entries with an empty conversation id or a null list are
                                    // skipped.
                                    if (!TextUtils.isEmpty(cid) && msgs != null) {
                                        ArrayList<MessageImpl> addList = null;
                                        try {
                                            addList = IMModule.getInstance().getMessageCache()
                                                    .bulkInsert(cid, msgs);
                                        } catch (StorageException e) {
                                            trace.error("[Push] bulk save msg err cid=" + cid
                                                    + " sz=" + msgs.size());
                                            // The return ends the whole task. Remaining
                                            // conversations, the last-message update, openIdEx
                                            // saving, pending messages and all bundled lists are
                                            // skipped.
                                            AckUtils.ackFailed(ack, "save msgs fail, " + cid);

                                            return;
                                        }

                                        // A null addList is logged as an error or an
                                        // already-existing batch and produces no notification.
                                        if (addList != null) {
                                            trace.info("[Push] Save msgs succ cid=" + cid + " sz="
                                                    + addList.size());
                                            MessageNotifier.notifyAddedBatch(new ArrayList<Message>(addList), MessageListener.DataType.RECONNECT);
                                        } else {
                                            trace.error("[Push] Save msgs err or exist cid=" + cid
                                                    + " sz=" + msgs.size());
                                        }
                                    }
                                }

                                // Reached only after every cached conversation's messages were
                                // stored. Covers cached conversations only; pending ones get no
                                // last-message update here.
                                IMModule.getInstance().getConversationCache().updateLastMessages(lastmessageList);
                                MemberConverter.saveOpenIdExModels(openIdExMap.values());
                            }

                            // Also reached when messageList is empty. Success is sent before
                            // pending conversations are fetched and the bundled lists are
                            // replayed, so failures in those steps do not change the ack.
                            AckUtils.ackSuccess(ack);
                            trace.info("[Push] Ack succ ");

                            if (pendingConvMessages.size() > 0) {
                                trace.error("[Push] Conv not exist, sz=" + pendingConvMessages.size());
                                Set<String> cidSet = pendingConvMessages.keySet();

                                for (String cid : cidSet) {

                                    try {
                                        // Pending messages are stored before their conversation
                                        // exists locally; a StorageException here is only logged
                                        // and the loop continues.
                                        IMModule.getInstance().getMessageCache().bulkInsert(cid, pendingConvMessages.get(cid));
                                    } catch (StorageException e) {
                                        trace.error("[Push] bulk save msg err, absent cid=" + cid);
                                    }
                                }


                                // The fetched conversations reach processResult through
                                // rpcHandler.
                                List<String> cids = new ArrayList<String>(cidSet);

                                if (!cids.isEmpty()) {
                                    IMModule.getInstance().getConversationRpc().getConversations(cids, rpcHandler);
                                }
                            }

                            /**
                             * 消息发送状态更新列表
                             */
                            if (model.readList != null && !model.readList.isEmpty()) {
                                // Each status goes through MessageSendStatusProcessor with a null
                                // ack; the reconnect push itself was acknowledged above.
                                for (DeliveryMessageStatusModel msgStatusModel : model.readList) {
                                    MessageSendStatusProcessor
                                            .processSendStatus(null, msgStatusModel);
                                }
                            }

                            /**
                             * 会话通知信息更新
                             */
                            if (model.conversationList != null && !model.conversationList.isEmpty()) {
                                // This list and the ones after it are replayed the same way: item
                                // by item through each item's push handler, with a null ack.
                                for (ConversationNotificationModel conversationModel : model.conversationList) {
                                    ConversationInfoPushHandler.pushConversationInfo(null, conversationModel);
                                }
                            }

                            /**
                             * 消息标签更新列表
                             */
                            if (model.messageTagList != null && !model.messageTagList.isEmpty()) {
                                for (MessageTagNoticeModel tagModel : model.messageTagList) {
                                    MessageTagPush.pushMessageTag(null, tagModel);
                                }
                            }

                            /**
                             * 会话的私有数据更新列表
                             */
                            if (model.conversationPrivateList != null && !model.conversationPrivateList.isEmpty()) {
                                for (ConversationPrivateModel convPrivateModel : model.conversationPrivateList) {
                                    ConversationPrivatePush.pushConversationPrivate(null, convPrivateModel);
                                }
                            }

                            /**
                             * 消息自定义扩展
                             */
                            if (model.msgNoticeList != null && !model.msgNoticeList.isEmpty()) {
                                for (MessageNoticeModel msgNoticeModel : model.msgNoticeList) {
                                    MessageInfoPush.pushMessageInfo(null, msgNoticeModel);
                                }
                            }
                        } finally {
                            TraceLogger2.finishTrace(trace);
                        }
                    }

                    @Override
                    public RpcTask.Result processResult(RpcTask.Result b1) {
                        TraceWrapper trace = null;

                        try {
                            trace = TraceLogger2.createTrace("[TAG] Reconnect after");

                            // Only conversations that addConversations reports as added get their
                            // pending messages attached and announced; the messages were already
                            // stored in onExecuteRpc.
                            if (b1.mIsSuccess && b1.mRpcResult != null) {
                                trace.info("[Push] Rpc get conv suc");
                                ArrayList<ConversationImpl> addList = IMModule.getInstance()
                                        .getConversationCache().addConversations((List<ConversationImpl>) b1.mRpcResult);

                                if (addList != null && !addList.isEmpty()) {
                                    for (Conversation co : addList) {
                                        List<MessageImpl> list = pendingConvMessages
                                                .get(co.conversationId());

                                        if (list != null && !list.isEmpty()) {
                                            for (MessageImpl msg : list) {
                                                MessageConverter
                                                        .attachConversation(msg,
                                                                (ConversationImpl) co);
                                            }

                                            ArrayList<Message> messages = new ArrayList<Message>(list);

                                            // Sent as one batch per conversation with the
                                            // RECONNECT type, the same as on the
                                            // cached-conversation path.
                                            MessageNotifier.notifyAddedBatch(messages, MessageListener.DataType.RECONNECT);
                                        }
                                    }
                                }
                            }
                        } finally {
                            TraceLogger2.finishTrace(trace);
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
