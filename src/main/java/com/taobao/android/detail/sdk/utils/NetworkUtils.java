/*
 * Reports the device's connectivity from Android's ConnectivityManager, WifiManager and the Java
 * network interfaces, plus a speed flag read from Monitor. getNetworkStatus combines availability
 * (a non-null GetNetworkType) with the slow-speed flag into 0, 1 or 2, and getLocalIPAddr uses
 * getConnectType to choose between the Wi-Fi address and an interface address. All methods are
 * static, keep no state, and query the system services on each call.
 */
package com.taobao.android.detail.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络类型 helper.
 */
public class NetworkUtils {

    /**
     * 是否为弱网
     *
     * @return 网速为慢速时返回 true
     */
    public static boolean isLowNetworkMode() {
        // Reads only the speed that Monitor reports and says nothing about connectivity, which is
        // why getNetworkStatus checks availability first.
        return NetworkSpeed.Slow == Monitor.getNetworkSpeed();
    }

    /**
     * 获取网络状态
     *
     * @param context app 上下文
     *
     * @return 0 无网络，1 网络正常，2 弱网
     */
    public static int getNetworkStatus(Context context) {
        // With no network the result is 0 even if Monitor reports a slow speed.
        if (!isNetworkAvailable(context)) {
            return 0;
        }

        return isLowNetworkMode() ? 2 : 1;
    }

    /**
     * 网络是否可用
     *
     * @param context app 上下文
     *
     * @return 有已连接或正在连接的网络时返回 true
     */
    public static boolean isNetworkAvailable(Context context) {
        return GetNetworkType(context) != null;
    }

    /**
     * 获取已连接或正在连接的网络描述
     *
     * @param context app 上下文
     *
     * @return 网络描述，无网络时为 null
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }

        // Scans every network rather than only the active one, and the first one that is CONNECTED
        // or CONNECTING wins, so a network that is still connecting already counts as available.
        NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i] == null) {
                    continue;
                }
                NetworkInfo.State state = networkInfos[i].getState();
                if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
                    String extraInfo = networkInfos[i].getExtraInfo();
                    // The result is non-null whenever a network matches, even if the extra info is
                    // null, since string concatenation turns null into the text "null".
                    return networkInfos[i].getTypeName() + " " + networkInfos[i].getSubtypeName() + extraInfo;
                }
            }
        }

        return null;
    }

    /**
     * 获取连接类型
     *
     * @param context app 上下文
     *
     * @return 连接类型枚举对象
     */
    public static ConnectType getConnectType(Context context) {
        ConnectType connectType = ConnectType.CONNECT_TYPE_DISCONNECT;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, and only once fully connected; a connecting network
        // leaves the result at CONNECT_TYPE_DISCONNECT.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    connectType = ConnectType.CONNECT_TYPE_MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectType = ConnectType.CONNECT_TYPE_WIFI;
                    break;
                default:
                    // Any other connected type, such as ConnectivityManager.TYPE_ETHERNET, is
                    // reported as CONNECT_TYPE_OTHER.
                    connectType = ConnectType.CONNECT_TYPE_OTHER;
                    break;
            }
        }

        return connectType;
    }

    /**
     * 获取手机网络 2g、3g、4g。
     *
     * @param context app 上下文
     *
     * @return 移动网络信息
     */
    public static String getMobileNetworkTypeInfo(Context context) {
        // UNKNOWN also comes back when the active network is not mobile, so on Wi-Fi this returns
        // "unknown".
        MobileNetworkType mobileNetworkType = getMobileNetworkType(context);
        String networkTypeInfo = "unknown";
        if (MobileNetworkType.MOBILE_NETWORK_TYPE_2G == mobileNetworkType) {
            networkTypeInfo = "2g";
        } else if (MobileNetworkType.MOBILE_NETWORK_TYPE_3G == mobileNetworkType) {
            networkTypeInfo = "3g";
        } else if (MobileNetworkType.MOBILE_NETWORK_TYPE_4G == mobileNetworkType) {
            networkTypeInfo = "4g";
        }

        return networkTypeInfo;
    }

    /**
     * 获取手机网络类型
     *
     * @param context app 上下文
     *
     * @return 网络类型枚举对象
     */
    public static MobileNetworkType getMobileNetworkType(Context context) {
        MobileNetworkType mobileNetworkType = MobileNetworkType.MOBILE_NETWORK_TYPE_UNKNOWN;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The subtype is translated only when the active network is mobile and connected;
        // otherwise the result stays UNKNOWN.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && networkInfo.isConnected()) {
            mobileNetworkType = translateMobileNetworkType(networkInfo.getSubtype());
        }

        return mobileNetworkType;
    }

    private static MobileNetworkType translateMobileNetworkType(int networkType) {
        MobileNetworkType mobileNetworkType = MobileNetworkType.MOBILE_NETWORK_TYPE_UNKNOWN;
        // Maps TelephonyManager subtype constants to a generation; any subtype not listed here
        // falls through to UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                mobileNetworkType = MobileNetworkType.MOBILE_NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                mobileNetworkType = MobileNetworkType.MOBILE_NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                mobileNetworkType = MobileNetworkType.MOBILE_NETWORK_TYPE_4G;
                break;
            default:
                break;
        }

        return mobileNetworkType;
    }

    /**
     * 获取本机 IP 地址
     *
     * @param context app 上下文
     *
     * @return IP 地址，非 wifi 或移动网络时为 null
     */
    public static String getLocalIPAddr(Context context) {
        // CONNECT_TYPE_OTHER and CONNECT_TYPE_DISCONNECT both give null.
        ConnectType connectType = getConnectType(context);
        if (ConnectType.CONNECT_TYPE_WIFI == connectType) {
            return getWifiLocalIPAddr(context);
        } else if (ConnectType.CONNECT_TYPE_MOBILE == connectType) {
            return getMobileLocalIPAddr();
        }

        return null;
    }

    private static String getWifiLocalIPAddr(Context context) {
        String ipAddress = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns null when Wi-Fi is disabled, even though getConnectType reported Wi-Fi.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ipAddress = formatIpAddress(wifiInfo.getIpAddress());
            }
        }

        return ipAddress;
    }

    private static String getMobileLocalIPAddr() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Takes the first non-loopback address over all interfaces in enumeration order; it is
            // not filtered to the mobile interface and may be IPv6.
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // 取第一个非回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached when no non-loopback address exists or when enumerating the interfaces threw.
        return null;
    }

    /**
     * 将小端序 int 形式的 IPv4 地址转为点分形式
     */
    private static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "."
                + (ipAddress >> 24 & 0xff);
    }

    public enum MobileNetworkType {
        MOBILE_NETWORK_TYPE_2G,
        MOBILE_NETWORK_TYPE_3G,
        MOBILE_NETWORK_TYPE_4G,
        /**
         * Also returned whenever the active network is not a connected mobile network.
         */
        MOBILE_NETWORK_TYPE_UNKNOWN
    }

    public enum ConnectType {
        CONNECT_TYPE_WIFI,
        CONNECT_TYPE_MOBILE,
        CONNECT_TYPE_OTHER,
        /**
         * Default result of getConnectType when no active network is connected.
         */
        CONNECT_TYPE_DISCONNECT
    }

}
