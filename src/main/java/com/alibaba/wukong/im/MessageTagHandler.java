/*
 * Receives push messages of type "msgTag" that carry a member's private tag and extension for one
 * message, logs them with the push id, and hands the model to MessageTagPush.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageTagHandler extends ReceiverMessageHandler {
    private static final String TAG = "MsgPriTagHandler";

    @Override
    public void onReceived(Object obj, AckCallback ack) {
        handleMessageTag((MessageTagNoticeModel) obj, ack);
    }

    public MessageTagHandler() {
        // The key "msgTag" and MessageTagNoticeModel.class register this handler and set how its
        // payload is decoded.
        super("msgTag", MessageTagNoticeModel.class);
    }

    public void handleMessageTag(final MessageTagNoticeModel model, final AckCallback ack) {
        Log.v(TAG, "receive " + "MessageTagNoticeModel");
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] MsgPriTag start");
                // The log line includes the cid, the message id, the member tag and, when an ack
                // exists, the push message id.
                t.infoWithId("[Push] MsgPriTag  cid=" + model.conversationId + " mid=" + model.messageId + " tag=" + model.memberTag, ack != null ? ack.getMid() : "");
                MessageTagPush.pushMessageTag(ack, model);
            } finally {
                TraceLogger2.finishTrace(t);
            }
        }
    }
}
