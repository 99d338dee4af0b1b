/*
 * Small static helpers: a check that the caller is on the main thread, a throwable's stack trace
 * as text, and conversion between a string map and JSON object text.
 */
package com.alibaba.doraemon.utils;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * For calls that must be made on the main thread.
     */
    public static void throwExceptionNotMainThread() {
        // A background thread without a looper gets null here, which is not the main looper, so
        // that thread is rejected as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must be called on the main thread");
        }
    }

    public static String getStackMsg(Throwable e) {
        StringWriter writer = new StringWriter();
        if (e != null) {
            // A null throwable gives an empty string rather than an exception.
            e.printStackTrace(new PrintWriter(writer));
        }
        return writer.toString();
    }

    public static String map2JSONString(Map<String, String> map) {
        // A null map gives null rather than the text of an empty object.
        return map == null ? null : new JSONObject(map).toString();
    }

    /**
     * A JSON object's string values; null for bad or empty text.
     */
    public static Map<String, String> json2Map(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so numbers and nested objects are kept in
                // their string form. For example, {"a":1} gives the key a the value "1".
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
