/*
 * Applies server-pushed read-status updates to cached messages. processReadStatus logs the batch
 * and starts an RpcTask on the shared executor. Its onExecuteRpc groups the models by conversation
 * id and marks messages read at once for conversations already in the conversation cache. It then
 * requests the uncached conversations from the server, and processResult caches them and marks
 * their held-back messages read. pendingConvMessages carries those ids from the first step to the
 * second, and resetUnreadCount decides whether unread counts are cleared on both paths.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DeliveryMessageReadStatusModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 处理
 * 1：已读状态更新的服务端推送
 * </pre>
 *
 */
public class MessageReadStatusProcessor {

    /**
     * ack is handed to the task and acknowledged there; the outer trace only covers logging and
     * starting the task.
     */
    public static void processReadStatus(final ReceiverMessageHandler.AckCallback ack,
            final List<DeliveryMessageReadStatusModel> readModels, final boolean resetUnreadCount) {
        TraceWrapper trace = null;

        try {
            trace = TraceLogger2.createTrace("[TAG] MsgRecverStatus start");

            if (readModels == null) {
                trace.info("[Push] Recv msg recver status null");
            } else {
                trace.info("[Push] Recv msg recver status " + readModels.size());
            }

            new RpcTask<Void, List<ConversationImpl>>(null, true,
                    IMContext.getInstance().getExecutor()) {
                // messages of conversations that are not cached locally yet
                final Map<String, List<Long>> pendingConvMessages = new HashMap<String, List<Long>>();

                @Override
                public void onExecuteRpc(Void param, Callback<List<ConversationImpl>> listener) {
                    TraceWrapper trace = null;

                    try {
                        trace = TraceLogger2.createTrace("[TAG] MsgRecverStatus exe");

                        if (readModels != null && !readModels.isEmpty()) {
                            Map<String, List<Long>> existConvMsgs = new HashMap<String, List<Long>>();
                            Map<String, Conversation> conversationMap = new HashMap<String, Conversation>();

                            // Example: models (c1, 5), (c1, 6), (c2, 9) with only c1 cached give
                            // existConvMsgs {c1: [5, 6]} and pendingConvMessages {c2: [9]}. c1 is
                            // marked read now, and c2 waits for the fetch.
                            for (DeliveryMessageReadStatusModel readModel : readModels) {
                                String cid = readModel.conversationId;
                                long mid = Utils.longValue(readModel.messageId);
                                Conversation conv = IMModule.getInstance().getConversationCache()
                                        .getConversation(cid);

                                if (conv == null) {
                                    List<Long> mids = pendingConvMessages.get(cid);

                                    if (mids == null) {
                                        mids = new ArrayList<Long>();
                                        pendingConvMessages.put(cid, mids);
                                    }

                                    mids.add(mid);
                                    continue;
                                }

                                // Records each cached conversation touched, so resetUnreadCounts
                                // gets each id once even when several models share it.
                                conversationMap.put(cid, conv);

                                List<Long> mids = existConvMsgs.get(cid);

                                if (mids == null) {
                                    mids = new ArrayList<Long>();
                                    existConvMsgs.put(cid, mids);
                                }

                                mids.add(mid);
                            }

                            if (!existConvMsgs.isEmpty()) {
                                for (Map.Entry<String, List<Long>> entry : existConvMsgs.entrySet()) {
                                    String cid = entry.getKey();
                                    List<Long> mids = entry.getValue();
                                    IMModule.getInstance().getMessageCache().markRead(cid, mids);
                                }

                                // Resets only conversations that were already cached; fetched ones
                                // are reset one by one in processResult.
                                if (resetUnreadCount) {
                                    ArrayList<String> cidList = new ArrayList<String>(conversationMap
                                            .keySet());
                                    IMModule.getInstance().getConversationCache().resetUnreadCounts(cidList);
                                }
                            }

                            List<String> cids = new ArrayList<String>(pendingConvMessages.keySet());

                            // cids holds only conversations missing from the cache; the listener
                            // delivers the fetched ones to processResult.
                            IMModule.getInstance().getConversationRpc().getConversations(cids, listener);
                        }
                    } finally {
                        TraceLogger2.finishTrace(trace);
                    }

                    // Sits after the finally block, so success is acknowledged once processing
                    // returns normally, and an exception thrown above skips the ack.
                    AckUtils.ackSuccess(ack);
                }

                @Override
                public RpcTask.Result processResult(RpcTask.Result b1) {
                    // Only conversations that addConversations reports as added get their pending
                    // ids marked read; a conversation it leaves out keeps its ids unapplied.
                    if (b1.mIsSuccess && b1.mRpcResult != null) {
                        ArrayList<ConversationImpl> addList = IMModule.getInstance()
                                .getConversationCache()
                                .addConversations((List<ConversationImpl>) b1.mRpcResult);

                        if (addList != null && !addList.isEmpty()) {
                            for (Conversation co : addList) {
                                String cid = co.conversationId();

                                if (resetUnreadCount) {
                                    Conversation conversation = IMModule.getInstance()
                                            .getConversationCache().getConversation(cid);
                                    // Read back from the cache after adding, so the reset applies
                                    // to the cached instance.
                                    conversation.resetUnreadCount();
                                }

                                List<Long> mids = pendingConvMessages.get(cid);
                                IMModule.getInstance().getMessageCache().markRead(cid, mids);
                            }
                        }
                    }

                    return b1;
                }
            }.start();
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }
}
