/*
 * Receives push messages of type "readstatus" and passes the list of read statuses they carry to
 * MessageReadStatusProcessor, logging the push id inside a short trace.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.MessageReadStatusListModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageReadStatusHandler extends ReceiverMessageHandler {
    private static final String TAG = "MsgReceStatusHandler";

    @Override
    public void onReceived(Object obj, AckCallback ack) {
        handleReadStatus((MessageReadStatusListModel) obj, ack);
    }

    public MessageReadStatusHandler() {
        // The key "readstatus" and MessageReadStatusListModel.class register this handler and set
        // how its payload is decoded.
        super("readstatus", MessageReadStatusListModel.class);
    }

    public void handleReadStatus(final MessageReadStatusListModel model, final AckCallback ack) {
        Log.v(TAG, "receive " + "MessageReadStatusListModel");
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] MsgReceSts start");
                t.infoWithId("[Push] MsgReceSts", ack != null ? ack.getMid() : "");
                // Only the model's readStatusList goes to the processor, which also gets the ack;
                // a true flag is passed as its third argument.
                MessageReadStatusProcessor.processReadStatus(ack, model.readStatusList, true);
            } finally {
                TraceLogger2.finishTrace(t);
            }
        }
    }
}
