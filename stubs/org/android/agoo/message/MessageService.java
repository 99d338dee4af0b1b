package org.android.agoo.message;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the Agoo push SDK's message reports: there is no push server, so the status of a
 * message (8 opened, 9 dismissed) is written to the log only.
 */
public class MessageService {

    private static MessageService singleton;

    private final Context context;

    private MessageService(Context context) {
        this.context = context;
    }

    public static synchronized MessageService getSingleton(Context context) {
        if (singleton == null) {
            singleton = new MessageService(context.getApplicationContext());
        }
        return singleton;
    }

    public void notifyMsgReport(String messageId, String taskId, String status) {
        Log.d("MessageService", "report message " + messageId + " task " + taskId + " status " + status);
    }
}
