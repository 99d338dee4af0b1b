// Stand-in for the account SDK: its log helper over android.util.Log.
package com.ali.user.mobile.log;

import android.util.Log;

public class AliUserLog {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
