package com.selrovel.protocol.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selrovel.protocol.LwpClient;

/**
 * Receives the keep-alive alarm when LwpClient is started with a service class, and runs a
 * heartbeat.
 */
public class LWPService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && LwpClient.tickAction.equals(intent.getAction())) {
            LwpClient.getInstance().heartbeat();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
