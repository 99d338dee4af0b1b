/*
 * Persists the chosen skin path in a private SharedPreferences file and reads it back. A missing
 * context or a missing entry counts as the default skin.
 */
package com.tmall.stylekit.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers the chosen skin package (its path), or "skin_default" for the app's own resources.
 */
public class HackResourceConfig {

    public static final String DEFAULT_SKIN = "skin_default";
    private static final String PREFS = "stylekit_skin";
    private static final String KEY_SKIN_PATH = "skin_path";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveSkinPath(Context context, String path) {
        // A null context makes the save a silent no-op.
        if (context != null) {
            prefs(context).edit().putString(KEY_SKIN_PATH, path).apply();
        }
    }

    public static String getCustomSkinPath(Context context) {
        return context == null ? DEFAULT_SKIN : prefs(context).getString(KEY_SKIN_PATH, DEFAULT_SKIN);
    }

    public static boolean isDefaultSkin(Context context) {
        String path = getCustomSkinPath(context);
        // An empty stored path also counts as the default, so both "" and "skin_default" mean the
        // app's own resources.
        return TextUtils.isEmpty(path) || DEFAULT_SKIN.equals(path);
    }
}
