/*
 * Reads the system HTTP proxy host and port. Below API 11 it uses android.net.Proxy defaults, and
 * from API 11 the http.proxyHost and http.proxyPort system properties; getProxy joins them as
 * "host:port".
 */
package com.taobao.accs.utl;

import android.net.Proxy;
import android.os.Build;

public class IpInfoUtil {
    private static final String TAG = "IpInfoUtil";

    /***
     * 获取代理Host字段
     */
    public static String getProxyIp() {
        String host;
        if (Build.VERSION.SDK_INT < 11) {
            host = Proxy.getDefaultHost();
        } else {
            host = System.getProperty("http.proxyHost");
        }
        return host;
    }

    /***
     * 获取代理Port字段
     */
    public static int getProxyPort() {
        int port;
        if (Build.VERSION.SDK_INT < 11) {
            port = Proxy.getDefaultPort();
        } else {
            // Stays -1 when the property is absent or not numeric, since parsing null or text
            // throws NumberFormatException.
            port = -1;
            try {
                port = Integer.parseInt(System.getProperty("http.proxyPort"));
            } catch (NumberFormatException ex) {
            }
        }
        return port;
    }

    /***
     * 获取全代理字段
     */
    public static String getProxy() {
        // A missing proxy yields the text "null:-1" rather than null.
        String proxy = getProxyIp() + ":" + getProxyPort();
        if (ALog.isPrintLog(ALog.Level.D)) {
            ALog.d(TAG, "getProxy:" + proxy);
        }

        return proxy;
    }
}
