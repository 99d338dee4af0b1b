package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for the ACCS push channel SDK's service base: the push host starts it with the data
 * for its service id, and it calls onData.
 */
public abstract class TaoBaseService extends Service {

    public static final String ACTION_RECEIVE_DATA = "com.taobao.accs.intent.action.RECEIVE";
    public static final String EXTRA_SERVICE_ID = "serviceId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_DATA = "data";

    /**
     * Extra information of a message from the channel.
     */
    public static class ExtraInfo {
        public int connType;
        public String host;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE_DATA.equals(intent.getAction())) {
            onData(intent.getStringExtra(EXTRA_SERVICE_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_DATA_ID), intent.getByteArrayExtra(EXTRA_DATA), new ExtraInfo());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
