/*
 * Handles conversation notifications on the "convex" topic. Each notification and its ack callback
 * go to ConversationInfoPushHandler.pushConversationInfo, inside a trace that records the
 * conversation id and the push message id.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationNotifyHandler extends ReceiverMessageHandler<ConversationNotificationModel> {

    public ConversationNotifyHandler() {
        super("convex", ConversationNotificationModel.class);
    }

    public void handleConversationNotification(ConversationNotificationModel notification,
            AckCallback callback) {
        Log.v("ConvNotifyHandler","receive ConversationNotificationModel");
        // A null notification returns before tracing, and the callback is never called for it.
        if (notification == null) {
            return;
        }

        // notify
        TraceWrapper traceWrapper = null;
        try {
            traceWrapper = TraceLogger2.createTrace("[TAG] ConvNotify start");
            traceWrapper.infoWithId("[Push] ConvNotify  cid=" + notification.conversationId,
                    ((callback != null) ? callback.getMid() : ""));

            // This method never calls the callback itself, so acking is left to
            // pushConversationInfo.
            ConversationInfoPushHandler.pushConversationInfo(callback, notification);
        } finally {
            TraceLogger2.finishTrace(traceWrapper);
        }
    }

  @Override public void onReceived(ConversationNotificationModel obj, AckCallback callback) {
    handleConversationNotification(obj, callback);
  }
}
