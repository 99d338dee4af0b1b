package com.ut.mini.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * Stand-in for the UT analytics SDK's device state: keeps whether the network is up.
 */
public class UTMCDevice {

    private static volatile boolean networkConnected;

    public static void updateNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        networkConnected = info != null && info.isConnected();
    }
}
