/*
 * Receives push messages of type "msgInfo" that update a message's extension or recall status,
 * logs them with the push id, and hands the model to MessageInfoPush.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageInfoHandler extends ReceiverMessageHandler {
    private static final String TAG = "MessageInfoHandler";

    @Override
    public void onReceived(Object obj, AckCallback ack) {
        handleMessageInfo((MessageNoticeModel) obj, ack);
    }

    public MessageInfoHandler() {
        // The key "msgInfo" and MessageNoticeModel.class register this handler and set how its
        // payload is decoded.
        super("msgInfo", MessageNoticeModel.class);
    }

    public void handleMessageInfo(final MessageNoticeModel model, final AckCallback ack) {
        Log.v(TAG, "receive " + "MessageNoticeModel");
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] MsgInfoPush start");
                // The log line carries the message id, the cid and, when an ack exists, the push
                // message id.
                t.infoWithId("[Push] Recv msgInfo " + model.messageId + " cid=" + model.conversationId, ack != null ? ack.getMid() : "");
                MessageInfoPush.pushMessageInfo(ack, model);
            } finally {
                TraceLogger2.finishTrace(t);
            }
        }
    }
}
