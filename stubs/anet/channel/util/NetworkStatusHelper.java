/*
 * Stand-in for the connection layer's network status: read from the platform's ConnectivityManager
 * and told to the listeners when a connectivity broadcast arrives.
 */
package anet.channel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4;
        }
    }

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus status);
    }

    private static final CopyOnWriteArrayList<INetworkStatusChangeListener> LISTENERS =
            new CopyOnWriteArrayList<INetworkStatusChangeListener>();
    private static volatile Context appContext;
    private static volatile NetworkStatus status = NetworkStatus.NONE;

    public static synchronized void startListener(Context context) {
        if (context == null || appContext != null) {
            return;
        }
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        status = readStatus();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkStatus now = readStatus();
                if (now != status) {
                    status = now;
                    for (INetworkStatusChangeListener l : LISTENERS) {
                        l.onNetworkStatusChanged(now);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addStatusChangeListener(INetworkStatusChangeListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void removeStatusChangeListener(INetworkStatusChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static NetworkStatus getStatus() {
        return appContext == null ? status : readStatus();
    }

    public static boolean isConnected() {
        NetworkStatus s = getStatus();
        return s != NetworkStatus.NO && s != NetworkStatus.NONE;
    }

    private static NetworkStatus readStatus() {
        if (appContext == null) {
            return NetworkStatus.NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStatus.G2;
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.G4;
            default:
                return NetworkStatus.G3;
        }
    }
}
