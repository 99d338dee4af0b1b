/*
 * Receives push messages of type "conp", which carry per-user conversation settings, and forwards
 * each decoded model to ConversationPrivatePush inside a short trace.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationPrivateHandler extends ReceiverMessageHandler {
    private static final String TAG = "ConvPriHandler";

    @Override
    public void onReceived(Object obj, AckCallback ack) {
        // The base class is built with ConversationPrivateModel.class, so the object is cast to
        // that type here.
        handleConversationPrivate((ConversationPrivateModel) obj, ack);
    }

    public ConversationPrivateHandler() {
        // The key and model class given here tell the base handler which pushes to route to this
        // class and how to decode them.
        super("conp", ConversationPrivateModel.class);
    }

    public void handleConversationPrivate(final ConversationPrivateModel model, final AckCallback ack) {
        Log.v(TAG, "receive " + "ConversationSortModel");
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] ConvPri start");
                // The push message id is logged alongside the cid when an ack is present, and an
                // empty id is logged otherwise.
                t.infoWithId("[Push] ConvPri cid=" + model.conversationId, ack != null ? ack.getMid() : "");
                ConversationPrivatePush.pushConversationPrivate(ack, model);
            } finally {
                TraceLogger2.finishTrace(t);
            }
        }
    }
}
