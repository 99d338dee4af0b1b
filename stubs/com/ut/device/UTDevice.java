package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/*
 * Stand-in for the UT device id SDK: a random id made once and kept in the app's preferences.
 */
public class UTDevice {

    private static String utdid;

    public static synchronized String getUtdid(Context context) {
        if (utdid == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
            utdid = sp.getString("utdid", null);
            if (utdid == null) {
                utdid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("utdid", utdid).apply();
            }
        }
        return utdid;
    }
}
