/*
 * Turns a JSON push message into a system notification and handles its tap. notify() parses the
 * title, text and url, then posts a notification whose tap fires a one-shot broadcast carrying the
 * message id and url. NotifyClickReceiver reads the url and all extras from such an intent and
 * opens the main page through NavHelper with them. A synchronized lazy singleton supplies the
 * manager.
 */
package com.taobao.ishopping.common.agoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;

import java.util.Random;

public class NotifyManager {

    private static final String TAG = NotifyManager.class.getName();

    private static final String TITLE = "title";

    private static final String CONTENT = "text";

    private static final String MESSAGE_ID = "messageId";

    private static final String URL = "url";

    private static NotifyManager sInstance = null;

    public static synchronized NotifyManager getInstance() {

        if (sInstance == null) {
            sInstance = new NotifyManager();
        }

        return sInstance;

    }

    /**
     * 处理Receive 通知
     */
    public final void notify(Context context, String msgId, String message) {

        // Null or empty messages post nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Random random = new Random();
        // One random value serves as both the PendingIntent request code and the notification id.
        // Separate messages therefore get distinct pending intents and do not replace each other,
        // barring random collisions.
        int nId = random.nextInt();

        Intent noticeIntent = new Intent(AgooConstants.NOTIFY_CLICK_ACTION);
        noticeIntent.setAction(AgooConstants.NOTIFY_CLICK_ACTION);
        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        noticeIntent.putExtra(MESSAGE_ID, msgId);

        // Malformed JSON or a failed icon lookup is logged, and no notification is posted.
        try {

            JSONObject msgJson = JSON.parseObject(message);

            noticeIntent.putExtra(URL, msgJson.getString(URL));

            int appIconId = ModuleService.getService(AppInfoService.class).getResAppIconId();
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, nId, noticeIntent,
                    PendingIntent.FLAG_ONE_SHOT);

            // 通知信息
            Notification.Builder builder = new Notification.Builder(context).setAutoCancel(true)
                    .setContentTitle(msgJson.getString(TITLE)).setContentText(msgJson.getString(CONTENT))
                    .setContentIntent(contentIntent).setSmallIcon(appIconId).setWhen(System.currentTimeMillis())
                    .setOngoing(true);

            // The builder above sets auto-cancel so a tap clears the notification, and ongoing so
            // it cannot be swiped away.
            Notification notification = builder.getNotification();

            // 发送通知
            notificationManager.notify(nId, notification);

        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }

    }

    public static class NotifyClickReceiver extends BroadcastReceiver {

        private static final String TAG = NotifyClickReceiver.class.getName();

        @Override
        public void onReceive(Context context, Intent inIntent) {
            // A null intent is ignored; navigation errors are logged rather than thrown.
            if (null == inIntent) {
                return;
            }

            try {

                String url = inIntent.getStringExtra(URL);
                Bundle params = inIntent.getExtras();

                // The whole extras bundle, messageId included, is passed on to the main page along
                // with the url.
                NavHelper.MainPage nav = NavHelper.MainPage.request(context).optionParams(url, 1);
                nav.withExtras(params).start();

            } catch (Exception e) {
                LogTimber.e(e.getMessage());
            }

        }

    }

}
