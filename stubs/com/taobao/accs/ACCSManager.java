package com.taobao.accs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.accs.base.TaoBaseService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the ACCS push channel SDK: a plain stand-in with no push server. It accepts the app
 * and user binds (answering 200 to the app's receiver) and hands a message for a service id to the
 * service that the receiver names, the way the push host does.
 */
public class ACCSManager {

    public static final int SUCCESS = 200;
    /** No push server behind this stand-in: what is sent reaches no one. */
    public static final int ERROR_NO_CHANNEL = -1;

    private static int mode;
    private static String appKey;
    private static String ttid;
    private static String userId;
    private static IAppReceiver appReceiver;
    private static final List<SentData> sent = new CopyOnWriteArrayList<SentData>();

    /** What the app sent on the channel, in order. */
    public static class SentData {
        public final String serviceId;
        public final String user;
        public final String dataId;
        public final byte[] data;

        SentData(String serviceId, String user, String dataId, byte[] data) {
            this.serviceId = serviceId;
            this.user = user;
            this.dataId = dataId;
            this.data = data;
        }
    }

    public static List<SentData> getSentData() {
        return sent;
    }

    public static void setMode(Context context, int envMode) {
        mode = envMode;
    }

    public static void bindApp(Context context, String key, String channel, IAppReceiver receiver) {
        appKey = key;
        ttid = channel;
        appReceiver = receiver;
        if (receiver != null) {
            receiver.onBindApp(SUCCESS);
        }
    }

    public static void bindUser(Context context, String user) {
        userId = user;
        if (appReceiver != null) {
            appReceiver.onBindUser(user, SUCCESS);
        }
    }

    public static void unbindUser(Context context) {
        userId = null;
        if (appReceiver != null) {
            appReceiver.onUnbindUser(SUCCESS);
        }
    }

    /**
     * There is no channel to send on: the receiver hears ERROR_NO_CHANNEL for the data id.
     */
    public static String sendData(Context context, String user, String serviceId, byte[] data, String dataId) {
        sent.add(new SentData(serviceId, user, dataId, data));
        if (appReceiver != null) {
            appReceiver.onSendData(dataId, ERROR_NO_CHANNEL);
        }
        return dataId;
    }

    public static String sendRequest(Context context, String user, String serviceId, byte[] data, String dataId) {
        return sendData(context, user, serviceId, data, dataId);
    }

    /**
     * Hands data pushed for serviceId to the service class that the bound receiver names. Returns
     * false when no app is bound or the service id is unknown.
     */
    public static boolean deliverData(Context context, String serviceId, String dataId, byte[] data) {
        String serviceClass = appReceiver == null ? null : appReceiver.getService(serviceId);
        if (TextUtils.isEmpty(serviceClass)) {
            return false;
        }
        Intent intent = new Intent(TaoBaseService.ACTION_RECEIVE_DATA);
        intent.setComponent(new ComponentName(context.getPackageName(), serviceClass));
        intent.putExtra(TaoBaseService.EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(TaoBaseService.EXTRA_USER_ID, userId);
        intent.putExtra(TaoBaseService.EXTRA_DATA_ID, dataId);
        intent.putExtra(TaoBaseService.EXTRA_DATA, data);
        return context.startService(intent) != null;
    }
}
