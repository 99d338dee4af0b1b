// Stand-in for the account SDK: the device ids it sends (a random id kept in the app's preferences,
// since the security SDKs that make them are not rebuilt).
package com.ali.user.mobile.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import java.util.UUID;

public class AppInfo {
    private static final AppInfo sInstance = new AppInfo();

    public static AppInfo getInstance() {
        return sInstance;
    }

    private String stored(String key) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("aliuser_app_info", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public String getUmid() {
        return stored("umid");
    }

    public String getApdid() {
        return stored("apdid");
    }
}
