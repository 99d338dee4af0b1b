package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.android.agoo.intent.IntentUtil;

/*
 * Stand-in for the Agoo push SDK's service base. The push host starts the app's push service with
 * one of IntentUtil's actions; this base hands a message (with its extras: id, body, notify, ...)
 * to onMessage, a registration to onRegistered, and so on.
 */
public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (IntentUtil.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent);
        } else if (IntentUtil.ACTION_REGISTRATION.equals(action)) {
            onRegistered(context, intent.getStringExtra(IntentUtil.EXTRA_DEVICE_TOKEN));
        } else if (IntentUtil.ACTION_UNREGISTERED.equals(action)) {
            onUnregistered(context, intent.getStringExtra(IntentUtil.EXTRA_DEVICE_TOKEN));
        } else if (IntentUtil.ACTION_ERROR.equals(action)) {
            onError(context, intent.getStringExtra(IntentUtil.EXTRA_ERROR));
        } else if (IntentUtil.ACTION_COMMAND.equals(action)) {
            onUserCommand(context, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String error);

    protected abstract void onRegistered(Context context, String deviceToken);

    protected abstract void onUnregistered(Context context, String deviceToken);

    protected void onUserCommand(Context context, Intent intent) {
    }
}
