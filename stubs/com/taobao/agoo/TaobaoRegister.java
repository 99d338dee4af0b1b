package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import org.android.agoo.client.Mode;
import org.android.agoo.intent.IntentUtil;
import org.android.agoo.message.MessageService;

import java.util.List;
import java.util.UUID;

/*
 * Stand-in for the Agoo push SDK's registration: a plain stand-in with no push server. register
 * makes a device token, keeps it, and tells the app's push service (the service of this package
 * that handles IntentUtil.ACTION_MESSAGE) through onRegistered; the settings are kept in the
 * "Agoo_AppStore" preferences that the notification code reads.
 */
public class TaobaoRegister {

    private static final String PREFS = "Agoo_AppStore";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAgooMode(Context context, Mode mode) {
        prefs(context).edit().putString("agoo_mode", mode == null ? null : mode.name()).apply();
    }

    public static void setDebug(Context context, Boolean debug, boolean logToFile) {
        prefs(context).edit().putBoolean("agoo_debug", debug != null && debug).apply();
    }

    public static void setNotificationIcon(Context context, int icon) {
        prefs(context).edit().putInt("app_notification_icon", icon).apply();
    }

    public static void setNotificationSound(Context context, boolean sound) {
        prefs(context).edit().putBoolean("app_notification_sound", sound).apply();
    }

    public static void setNotificationVibrate(Context context, boolean vibrate) {
        prefs(context).edit().putBoolean("app_notification_vibrate", vibrate).apply();
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getString("device_token", null) != null;
    }

    public static void register(Context context, String appKey, String ttid, int arg1, int arg2) {
        String token = prefs(context).getString("device_token", null);
        if (token == null) {
            // This stub makes the token on the device: a random UUID with its four hyphens
            // removed, which leaves 32 hex characters. It is made only when none is stored. The
            // Agoo SDK gets its device token from its push server instead.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("device_token", token).putString("app_key", appKey)
                    .putString("ttid", ttid).apply();
        }
        startPushService(context, IntentUtil.ACTION_REGISTRATION, token);
    }

    public static void unregister(Context context) {
        String token = prefs(context).getString("device_token", null);
        prefs(context).edit().remove("device_token").apply();
        startPushService(context, IntentUtil.ACTION_UNREGISTERED, token);
    }

    public static void clickMessage(Context context, String messageId, String extData) {
        if (messageId != null && messageId.length() > 0) {
            MessageService.getSingleton(context).notifyMsgReport(messageId, null, "8");
        }
    }

    private static void startPushService(Context context, String action, String token) {
        Intent probe = new Intent(IntentUtil.ACTION_MESSAGE);
        probe.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(probe, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setClassName(context.getPackageName(), services.get(0).serviceInfo.name);
        intent.putExtra(IntentUtil.EXTRA_DEVICE_TOKEN, token);
        context.startService(intent);
    }
}
