/*
 * Gives the type name of the active network. It returns "NONE" when there is no network, when it
 * is not connected, or when the lookup throws.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * The type of the active network ("WIFI", "MOBILE", ...), or "NONE".
     */
    public static String getNetInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as "NONE". The catch above also
            // covers a missing service.
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (Exception e) {
            return "NONE";
        }
    }
}
