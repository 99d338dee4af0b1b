package com.taobao.interact.publish.utils;

import android.os.Build;

/**
 * Platform version checks of the picker.
 */
public class Utils {

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
