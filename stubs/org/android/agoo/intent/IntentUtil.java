package org.android.agoo.intent;

import android.content.Context;
import android.content.Intent;

/*
 * Stand-in for the Agoo push SDK's intents: the actions with which the push host starts the app's
 * push service (TaobaoBaseIntentService), and the command intents of a shown notification.
 */
public class IntentUtil {

    public static final String ACTION_MESSAGE = "org.agoo.android.intent.action.RECEIVE";
    public static final String ACTION_REGISTRATION = "org.agoo.android.intent.action.REGISTRATION";
    public static final String ACTION_UNREGISTERED = "org.agoo.android.intent.action.UNREGISTERED";
    public static final String ACTION_ERROR = "org.agoo.android.intent.action.ERROR";
    public static final String ACTION_COMMAND = "org.agoo.android.intent.action.COMMAND";

    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_DEVICE_TOKEN = "device_token";
    public static final String EXTRA_ERROR = "error";

    public static Intent createComandIntent(Context context, String command) {
        Intent intent = new Intent(ACTION_COMMAND);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, command);
        return intent;
    }
}
