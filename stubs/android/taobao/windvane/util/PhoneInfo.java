// Stand-in for the WindVane web container: device identifiers. The platform gives apps no IMEI or
// IMSI any more, so these are a random id kept in the app's preferences.
package android.taobao.windvane.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class PhoneInfo {

    private static String stored(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("wv_phone_info", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public static String getImei(Context context) { return stored(context, "imei"); }

    public static String getImsi(Context context) { return stored(context, "imsi"); }

    public static String getOriginalImei(Context context) { return getImei(context); }

    public static String getOriginalImsi(Context context) { return getImsi(context); }

    public static String getSerialNum() { return "unknown"; }

    public static String getLocalMacAddress(Context context) { return "02:00:00:00:00:00"; }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
