package com.taobao.ishopping.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat's small key-value store: the local file of a media message by its local id, until the
 * send no longer needs it.
 */
public class PrefsUtil {

    private static final PrefsUtil sInstance = new PrefsUtil();

    private SharedPreferences mPrefs;

    public static PrefsUtil getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("chat_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mPrefs == null ? null : mPrefs.getString(key, null);
    }

    public void putString(String key, String value) {
        if (mPrefs != null) {
            mPrefs.edit().putString(key, value).apply();
        }
    }

    public void remove(String key) {
        if (mPrefs != null) {
            mPrefs.edit().remove(key).apply();
        }
    }
}
