package com.ut.mini.utils;

import android.content.Context;

/*
 * Stand-in for the UT analytics SDK's phone info: this host reads no phone identity and answers
 * null.
 */
public class UTMCPhoneInfoUtils {

    public static String getImei(Context context) {
        return null;
    }

    public static String getImsi(Context context) {
        return null;
    }
}
