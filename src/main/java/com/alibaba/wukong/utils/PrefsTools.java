/*
 * Keeps one process-wide holder of a Context and lazily loads and caches the default
 * SharedPreferences from it. The typed setters write through apply, and the getters read back with
 * the caller's default. init must run first: until then setters do nothing, and getters return 0,
 * false or an empty string instead of the given default.
 */
package com.alibaba.wukong.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

@SuppressWarnings("unused")
public class PrefsTools {
    /**
     * The JVM initializes this holder class on the first getInstance call, so the single instance
     * is created lazily and class initialization makes that creation happen once across threads.
     */
    static class InstanceHolder {
        public static PrefsTools INSTANCE = new PrefsTools();
    }

    private PrefsTools() {
        // singleton
    }

    public static PrefsTools getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Context mContext;

    /**
     * The context is only stored; a prefs object cached from an earlier context is kept after a
     * later init with a non-null context.
     */
    public void init(Context context) {
        mContext = context;
    }

    private SharedPreferences mDefaultPrefs = null;

    public SharedPreferences getDefaultPreferences() {
        // Clearing the cache here means a later init followed by a read loads preferences from the
        // new context.
        if (mContext == null) {
            mDefaultPrefs = null;
            return null;
        }

        if (mDefaultPrefs != null) {
            return mDefaultPrefs;
        } else {
            mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            return mDefaultPrefs;
        }
    }

    // ================================================================================
    // ====================== methods for different type setting and getting ==========
    // ================================================================================

    public void setInt(String key, int value) {
        SharedPreferences sp = getDefaultPreferences();
        if (sp != null) {
            // This second call returns the same cached instance as sp, since sp was non-null.
            SharedPreferences.Editor editor = getDefaultPreferences().edit();
            editor.putInt(key, value);
            apply(editor);
        }
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences sp = getDefaultPreferences();
        return sp == null ? 0 : sp.getInt(key, defaultValue);
    }

    public void setLong(String key, long val) {
        SharedPreferences sp = getDefaultPreferences();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, val);
            apply(editor);
        }
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences sp = getDefaultPreferences();
        return sp == null ? 0 : sp.getLong(key, defaultValue);
    }

    public void setBoolean(String key, boolean b) {
        SharedPreferences sp = getDefaultPreferences();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, b);
            apply(editor);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = getDefaultPreferences();
        return sp == null ? false : sp.getBoolean(key, defaultValue);
    }

    public void setString(String key, String val) {
        // Empty or null keys and null values are dropped silently, so a null string can't be
        // stored to clear a key.
        if (TextUtils.isEmpty(key) || val == null) {
            return;
        }
        SharedPreferences sp = getDefaultPreferences();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, val);
            apply(editor);
        }
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences sp = getDefaultPreferences();
        return sp == null ? "" : sp.getString(key, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void apply(SharedPreferences.Editor editor) {
        // From API 9 apply updates memory at once and writes to disk in the background; older
        // devices fall back to the blocking commit.
        if (AndroidTools.isCompatibleApiLevel(Build.VERSION_CODES.GINGERBREAD)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
