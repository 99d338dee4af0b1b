/*
 * Turns incoming push-message intents into system notifications and handles what the user then
 * does with them. onMessage either hands a message to the subclass through onUserMessage or parses
 * its JSON body and calls onNotification. onNotification posts a notification whose tap and
 * dismiss intents carry the message extras as "message_readed" and "message_deleted" commands.
 * onUserCommand handles those commands: it reports a status through notifyMessage, broadcasts a
 * click or dismiss event inside the app, and on a tap opens the message URL or the app's launch
 * screen. A static wake lock, shared by all instances, can light the screen for popup messages.
 */
package com.taobao.agoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.android.agoo.intent.IntentUtil;
import org.android.agoo.message.MessageService;
import org.android.agoo.util.ALog;
import org.json.JSONObject;

/**
 * 继承此类用于扩展通知栏消息客户端的消息接收、消息处理功能
 */
public abstract class TaobaoNotificationBaseIntentService extends TaobaoBaseIntentService {
    private static final String TAG = "NotificationBaseIntentService";
    /**
     * Null means no lock object is currently kept; AcquireWakeLock creates one only in that state
     * and ReleaseWakeLock resets it to null.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Unseeded, so each new process draws a different sequence of notification ids.
     */
    private static Random notificationRandom = new Random();

    /**
     * Extra key on the in-app broadcast whose value is "click" for a tap or "dismiss" for a
     * swipe-away.
     */
    private static final String CLICK_MESSAGE_TYPE = "click_message_type";
    /**
     * Appended to the app's package name to form the broadcast action, e.g. package
     * com.example.app gives com.example.app.intent.action.NOTFIY_MESSAGE.
     */
    private static final String INTENT_FROM_NOTFIY_CLICK_MESSAGE = ".intent.action.NOTFIY_MESSAGE";

    @Override
    protected abstract void onRegistered(Context context, String deviceToken);

    @Override
    protected abstract void onUnregistered(Context context, String deviceToken);

    /**
     * Receives the raw intent for messages with no notify value or notify "-1"; these never
     * produce a notification here.
     */
    protected abstract void onUserMessage(Context context, Intent message);

    @Override
    protected abstract void onError(Context context, String error);

    /**
     * Final so subclasses cannot change how notifications are built; every exception is swallowed,
     * so a malformed message is dropped without any callback.
     */
    @Override
    protected final void onMessage(Context context, Intent intent) {
        try {
            String messageId = intent.getStringExtra("id");
            // A message without an id is neither shown nor passed to onUserMessage.
            if (TextUtils.isEmpty(messageId)) {
                return;
            }

            String notifyStr = intent.getStringExtra("notify");
            if (TextUtils.isEmpty(notifyStr) || TextUtils.equals(notifyStr, "-1")) {
                onUserMessage(context, intent);
                return;
            }

            // Only these keys travel on the notification's tap and dismiss intents, and they are
            // what onUserCommand later reads back.
            Bundle extras = new Bundle();
            extras.putString("id", messageId);
            String body = intent.getStringExtra("body");
            String taskId = intent.getStringExtra("task_id");
            if (!TextUtils.isEmpty(taskId)) {
                extras.putString("task_id", taskId);
            }

            // With an empty body nothing is shown and onUserMessage is not called either.
            if (!TextUtils.isEmpty(body)) {
                extras.putString("body", body);
                JSONObject jsonObject = null;
                String title = null;
                String text = null;
                String ticker = null;
                int sound = -1;
                int popup = -1;
                try {
                    // If the body is not valid JSON, title stays null and the method returns just
                    // below, so no later lookup sees a null jsonObject.
                    jsonObject = new JSONObject(body);
                    title = jsonObject.getString("title");
                } catch (Throwable e) {
                }

                // Example: body {"title":"Sale","text":""} gives ticker "Sale" and text "Sale",
                // since both fall back to the title.
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                // 设置通知栏的滚动提示，默认为标题
                try {
                    ticker = jsonObject.getString("ticker");
                } catch (Throwable e1) {
                }
                if (TextUtils.isEmpty(ticker)) {
                    ticker = title;
                }
                // 设置通知栏的通知内容
                try {
                    // The fallback is applied twice: here when "text" exists but is empty, and
                    // again below when the key is missing and getString throws.
                    text = jsonObject.getString("text");
                    if (TextUtils.isEmpty(text)) {
                        text = title;
                    }
                } catch (Throwable e1) {
                }
                if (TextUtils.isEmpty(text)) {
                    text = title;
                }

                try {
                    // Stored as message_uri, which the tap handler opens inside this app.
                    String message_uri = jsonObject.getString("url");
                    if (!TextUtils.isEmpty(message_uri)) {
                        extras.putString("message_uri", message_uri);
                    }
                } catch (Throwable e1) {
                }

                try {
                    // sound stays -1 when the key is missing or not an int; any other value, even
                    // 0, turns on the default sound below if the preference allows it.
                    sound = jsonObject.getInt("sound");
                } catch (Throwable e1) {
                }

                // The intent's popup extra is only a fallback; a "popup" value in the JSON body
                // overrides it.
                popup = intent.getIntExtra("popup", -1);
                try {
                    popup = jsonObject.getInt("popup");
                } catch (Throwable e1) {
                }
                //Notification message
                onNotification(context, extras, ticker, title, text, sound, popup);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    protected final void onUserCommand(Context context, Intent intent) {
        try {
            // The two ifs below are independent; any other command is ignored.
            String command = intent.getStringExtra("command");
            String messageId; //消息来源id
            String taskId;
            if (!TextUtils.isEmpty(command)) {
                if (TextUtils.equals(command, "message_deleted")) {
                    messageId = intent.getStringExtra("id");
                    taskId = intent.getStringExtra("task_id");
                    // Dismissal is reported with status "9" and a tap with status "8".
                    notifyMessage(context, messageId, taskId, "9", null);
                    Bundle extras = intent.getExtras();
                    sendNotificationClick(context, extras, "dismiss");
                }
                if (TextUtils.equals(command, "message_readed")) {
                    //消息被用户点开
                    messageId = intent.getStringExtra("id");
                    taskId = intent.getStringExtra("task_id");

                    // Stays null when the body is missing, not JSON, or has no ut_exts; then only
                    // the status is reported. Example: ut_exts "{\"k\":\"v\"}" yields the map
                    // {k=v}.
                    Map<String, String> wdmMap = null;
                    try {
                        String body = intent.getStringExtra("body");
                        JSONObject jsonObject = new JSONObject(body);
                        // ut_exts
                        String wdmKV = jsonObject.getString("ut_exts");
                        if (!TextUtils.isEmpty(wdmKV)) {
                            JSONObject wdmJson = new JSONObject(wdmKV);
                            wdmMap = new HashMap<>();

                            String key;
                            String value;
                            Iterator<?> objkey = wdmJson.keys();
                            while (objkey.hasNext()) {
                                key = objkey.next().toString();
                                value = wdmJson.getString(key);
                                ALog.d(TAG, "notifyMessage=" + key + ":" + value);
                                wdmMap.put(key, value);
                            }
                        }
                    } catch (Throwable throwable) {
                    }

                    ALog.d(TAG, "notification--read" + "[messageId:" + messageId + "]");
                    notifyMessage(context, messageId, taskId, "8", wdmMap);
                    Bundle extras = intent.getExtras();
                    sendNotificationClick(context, extras, "click");
                    String url;
                    Intent viewIntent = new Intent();
                    // Needed because the activity is started from the application context, not
                    // from an activity.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    url = intent.getStringExtra("message_uri");
                    if (!TextUtils.isEmpty(url)) {
                        ALog.d(TAG, "notification--" + "[url:" + url + "]");
                        try {
                            Uri uri = Uri.parse(url);
                            viewIntent.setData(uri);
                            viewIntent.setAction(Intent.ACTION_VIEW);
                            String packageName = context.getPackageName();
                            // Limiting the intent to this package keeps resolution inside the
                            // app's own activities.
                            viewIntent.setPackage(packageName);

                            //在当前应用内查找能处理该uri的Activity
                            ResolveInfo info = getPackageManager().resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                ActivityInfo activityInfo = info.activityInfo;
                                if (activityInfo != null) {
                                    String name = activityInfo.name;
                                    if (!TextUtils.isEmpty(name)) {
                                        // Pins the intent to the resolved activity; if nothing
                                        // resolves, the intent stays implicit but still limited to
                                        // this package.
                                        viewIntent.setClassName(packageName, name);
                                        ALog.d(TAG, "activityInfo.name--" + "[" + activityInfo.name + "]");
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            ALog.d(TAG, "onUserCommand Uri.parse", throwable);
                            // A failed parse or lookup falls back to the app's launch intent, the
                            // same target used when there is no URL.
                            viewIntent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        }

                    } else {
                        viewIntent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    }

                    try {
                        // Any failure to start the activity is only logged, after the status and
                        // broadcast have already been sent.
                        getApplicationContext().startActivity(viewIntent);
                    } catch (Throwable throwable) {
                        ALog.d(TAG, "onUserCommand.startActivity", throwable);
                    }

                }
            }

        } catch (Throwable t) {
            ALog.d(TAG, "onUserCommand", t);
        }
    }

    private void sendNotificationClick(Context context, Bundle extra, String type) {
        Intent intent = new Intent();
        // The package-based action plus setPackage keeps this broadcast inside the app.
        intent.setAction(context.getPackageName() + INTENT_FROM_NOTFIY_CLICK_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(CLICK_MESSAGE_TYPE, type);
        // These are the tap or dismiss intent's extras, so receivers get id, task_id, body and
        // message_uri along with the type.
        intent.putExtras(extra);
        context.sendBroadcast(intent);
    }

    private final void onNotification(Context context, Bundle extras, String ticker, String title, String text,
            int sound, int popup) {
        try {
            PendingIntent cp = null;
            PendingIntent dp = null;
            // A fresh random id per message means a new notification does not replace an earlier
            // one.
            int notifyId = notificationRandom.nextInt();
            // MODE_MULTI_PROCESS makes the preferences be re-read, so values written by another
            // process are seen.
            SharedPreferences prf = context.getSharedPreferences("Agoo_AppStore", Context.MODE_MULTI_PROCESS);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            Intent clickIntent = IntentUtil.createComandIntent(context, "message_readed");
            if (clickIntent != null) {
                clickIntent.putExtras(extras);
                // Request codes are derived from the notification id, e.g. notifyId 41 gives 42
                // for tap and 43 for dismiss, so with FLAG_UPDATE_CURRENT a later message does not
                // overwrite the extras of an earlier notification's intents.
                cp = PendingIntent.getBroadcast(context, notifyId + 1, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(cp);
            }

            Intent deleteIntent = IntentUtil.createComandIntent(context, "message_deleted");
            if (deleteIntent != null) {
                deleteIntent.putExtras(extras);
                dp = PendingIntent.getBroadcast(context, notifyId + 2, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setDeleteIntent(dp);
            }

            // A configured icon wins; otherwise the app icon is used. If the lookup throws, logo
            // stays -1.
            int logo = prf.getInt("app_notification_icon", -1);
            try {
                if (logo < 0) {
                    ApplicationInfo app = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).applicationInfo;
                    logo = app.icon;
                }
                builder.setSmallIcon(logo);
            } catch (Throwable e) {
            }

            // Without a usable icon the notification is not posted at all, only logged.
            if (logo < 0) {
                ALog.e(TAG, "cann't find icon ic_launcher which is also used for notification.");
            } else {
                builder.setContentIntent(cp).setDeleteIntent(dp).setContentTitle(title).setContentText(text)
                        .setTicker(ticker).setSmallIcon(logo).setAutoCancel(true);

                // Example: vibrate on and sound 1 give DEFAULT_VIBRATE | DEFAULT_SOUND; sound -1
                // gives vibrate only; both preferences off give 0.
                int defaults = 0;

                boolean vibrate = prf.getBoolean("app_notification_vibrate", true);
                if (vibrate) {
                    defaults |= Notification.DEFAULT_VIBRATE;
                }

                boolean play = prf.getBoolean("app_notification_sound", true);
                if (play && sound != -1) {
                    defaults |= Notification.DEFAULT_SOUND;
                }

                builder.setDefaults(defaults);

                Notification notifycation = builder.build();
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(notifyId, notifycation);

                // The lock times out after 5000 ms, but the release is posted for 10000 ms, so the
                // lock has usually expired already. ReleaseWakeLock still clears the static field
                // so the next popup can acquire a new lock.
                if (popup == 1) {
                    AcquireWakeLock(5000);
                    // The no-argument Handler binds to the calling thread's Looper, so the release
                    // runs on that thread.
                    Handler mainThreadHandler = new Handler();
                    mainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReleaseWakeLock();
                        }
                    }, 10000);
                }
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Does nothing while a lock object exists, so a popup arriving within that window neither
     * extends nor re-lights the screen.
     */
    private void AcquireWakeLock(long timeout) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.acquire(timeout);
        }
    }

    private void ReleaseWakeLock() {
        ALog.i(TAG, " ---------------------------------取消点亮");
        if (wakeLock != null) {
            // The isHeld check matters because releasing a lock that has already timed out would
            // throw.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // 超时自动释放后也要清空，否则之后无法再次点亮屏幕
            wakeLock = null;
        }
    }


    /**
     * Skipped for an empty id; analytics session properties are updated only for status "8" with a
     * non-null map.
     */
    private void notifyMessage(Context context, String messageId, String taskId, String status, Map<String, String> wdmMap) {
        try {
            if (TextUtils.isEmpty(messageId)) {
                ALog.d(TAG, "messageId == null");
                return;
            }
            MessageService.getSingleton(context).notifyMsgReport(messageId, taskId, status);

            //埋点事件
            if ("8".equals(status) && wdmMap != null) {
                ALog.d(TAG, "notifyMessage,wdmMap=" + wdmMap.toString());
                UTAnalytics.getInstance().updateSessionProperties(wdmMap);
            }
        } catch (Throwable throwable) {
            ALog.d(TAG, "notifyMessage,error=" + throwable);
        }

    }

}
