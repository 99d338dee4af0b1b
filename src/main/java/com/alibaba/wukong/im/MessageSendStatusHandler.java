/*
 * Receives pushed send-status updates under the "status" key. It casts each payload to
 * DeliveryMessageStatusModel, logs the conversation and message ids with the ack's mid, and passes
 * the work to MessageSendStatusProcessor.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * <pre>
 * 服务端消息状态更新推送处理
 * </pre>
 *
 */
public class MessageSendStatusHandler extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object model, AckCallback ack) {
        handleMessageStatus((DeliveryMessageStatusModel) model, ack);
    }

    public MessageSendStatusHandler() {
        super("status", DeliveryMessageStatusModel.class);
    }

    public void handleMessageStatus(DeliveryMessageStatusModel model, AckCallback ack) {
        Log.v("MsgSenderStatusHandler", "receive DeliveryMessageStatusModel");

        // A null model is ignored and the push is not acknowledged.
        if (null != model) {
            TraceWrapper trace = null;

            try {
                trace = TraceLogger2.createTrace("[TAG] MsgSendStatus start");
                // Without an ack, an empty id is logged in place of its mid.
                trace.infoWithId("[Push] MsgSendStatus  cid=" + model.conversationId + " mid="
                        + model.messageId, (ack != null) ? ack.getMid() : "");
                MessageSendStatusProcessor.processSendStatus(ack, model);
            } finally {
                TraceLogger2.finishTrace(trace);
            }
        }
    }
}
