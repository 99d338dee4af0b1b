// Stand-in for the account SDK: loads a check-code image over HTTP.
package com.ali.user.mobile.utils;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DrawableUtil {
    public static Drawable getDrawableFromUrl(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return Drawable.createFromStream(in, "checkcode");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
