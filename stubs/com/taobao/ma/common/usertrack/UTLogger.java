// Stand-in for the code-scanning (Ma) SDK: its usage tracking, written to the log.
package com.taobao.ma.common.usertrack;

import android.util.Log;

public class UTLogger {
    public static void userTrack(String key, String value) {
        Log.d("MaUT", key + "=" + value);
    }
}
