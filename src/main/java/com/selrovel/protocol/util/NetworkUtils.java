/*
 * Keeps the context passed to init in a static field and builds on it: the active network's type
 * and connection state, a device id that is stored once and reused, a user agent string, and
 * string settings in the private "lwp" preferences. init must run before the preference and
 * device-id methods do anything. Before that, save does nothing and load returns null.
 */
package com.selrovel.protocol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.network.NetworkInfo.NetworkState;
import com.selrovel.protocol.network.NetworkInfo.NetworkType;

/**
 * The app context that the SDK was started with, its network state, device id, user agent and the
 * SDK's own preferences ("lwp").
 */
public final class NetworkUtils {
    private static Context sContext;

    private NetworkUtils() {
    }

    public static void init(Context context) {
        // Keeps the application context when there is one, so the static field does not hold on to
        // a single activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Needs sContext set; save and load check it before calling here.
     */
    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences("lwp", Context.MODE_PRIVATE);
    }

    /**
     * The state of the active network; a null context uses the one from init.
     */
    public static NetworkState getNetworkState(Context context) {
        // If both contexts are null, the next call throws, the catch below takes it, and the
        // method reports NONE with connected false.
        Context c = context != null ? context : sContext;
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        // No active network, or a failed lookup, gives NONE, a null name, and connected false.
        if (info == null) {
            NetworkState state = new NetworkState(NetworkType.NONE, null);
            state.connected = false;
            return state;
        }
        NetworkType type;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetworkType.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Every mobile connection is reported as _4G, whatever the actual generation.
            type = NetworkType._4G;
        } else {
            type = NetworkType.OTHER;
        }
        NetworkState state = new NetworkState(type, info.getTypeName());
        // A network can be active but not yet connected, so connected comes from the system and
        // not just from info being non-null.
        state.connected = info.isConnected();
        return state;
    }

    public static String getUid() {
        // A uid set in Config takes precedence over the one stored under "l_u".
        if (Config.uid != null) {
            return Config.uid;
        }
        return sContext == null ? null : load("l_u");
    }

    public static String getDeviceId() {
        // The first call that has a context fills "did"; later calls read the stored value, so the
        // id stays the same across restarts.
        String did = load("did");
        if (did == null && sContext != null) {
            did = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // With no ANDROID_ID, a random UUID without dashes (32 hex characters) is used
            // instead.
            if (did == null) {
                did = java.util.UUID.randomUUID().toString().replace("-", "");
            }
            save("did", did);
        }
        return did;
    }

    public static String getUserAgent() {
        return "Android/" + Build.VERSION.RELEASE + " " + Build.MODEL + " lwp/" + Config.sdkVersion;
    }

    public static void save(String key, String value) {
        if (sContext != null) {
            // apply writes in the background; a load right after still sees the new value from the
            // in-memory preferences.
            prefs().edit().putString(key, value).apply();
        }
    }

    /**
     * Same as save.
     */
    public static void savePreference(String key, String value) {
        save(key, value);
    }

    /**
     * Same as save.
     */
    public static void putString(String key, String value) {
        save(key, value);
    }

    public static String load(String key) {
        return sContext == null ? null : prefs().getString(key, null);
    }

    /**
     * Same as getLong.
     */
    public static long loadLong(String key) {
        return getLong(key);
    }

    /**
     * A value saved as text, read as a number; 0 when absent or not a number.
     */
    public static long getLong(String key) {
        try {
            String v = load(key);
            // Numbers are stored as text, so "42" gives 42, and "4x" or a missing key gives 0.
            return v == null ? 0L : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            String v = load(key);
            // A missing key or text that does not parse as an int, such as "9999999999", gives
            // defaultValue.
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
