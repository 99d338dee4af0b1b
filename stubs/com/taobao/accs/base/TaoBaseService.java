package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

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
        /** The push's extra header; TYPE_USERID names the user the push is for. */
        public Map<String, String> extHeader = new HashMap<String, String>();
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    /**
     * The answer to ACCSManager.sendRequest. With no push server behind the stand-in, none comes.
     */
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] data, ExtraInfo extraInfo) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE_DATA.equals(intent.getAction())) {
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.extHeader.put("TYPE_USERID", intent.getStringExtra(EXTRA_USER_ID));
            onData(intent.getStringExtra(EXTRA_SERVICE_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_DATA_ID), intent.getByteArrayExtra(EXTRA_DATA), extraInfo);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
