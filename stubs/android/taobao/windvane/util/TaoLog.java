// Stand-in for the WindVane web container: its log helper over android.util.Log.
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {
    private static boolean sOpen = true;

    public static void setLogSwitcher(boolean open) {
        sOpen = open;
    }

    public static void d(String tag, String msg) { if (sOpen) Log.d(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { if (sOpen) Log.i(tag, String.valueOf(msg)); }

    public static void v(String tag, String msg) { if (sOpen) Log.v(tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { if (sOpen) Log.w(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { if (sOpen) Log.e(tag, String.valueOf(msg)); }

    public static void Logd(String tag, String msg) { d(tag, msg); }

    public static void Logi(String tag, String msg) { i(tag, msg); }

    public static void Logv(String tag, String msg) { v(tag, msg); }

    public static void Logw(String tag, String msg) { w(tag, msg); }

    public static void Loge(String tag, String msg) { e(tag, msg); }
}
