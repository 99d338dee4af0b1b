/*
 * Forwards page lifecycle, click and custom event tracking to the track adapter. The adapter is
 * read from DetailAdapterManager once, when the class is initialized, and kept in a static field.
 * Every method does nothing when that field is null. Click tracking funnels through
 * ctrlClickedOnPage: the map overload converts entries into pairs, and the varargs overload
 * supplies a null page key.
 */
package com.taobao.android.detail.protocol.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.detail.protocol.adapter.optional.ITrackAdapter;

import java.util.Map;
import java.util.Properties;

/**
 * 轨迹工具
 */
public class TrackUtils {
    /**
     * Set only during class initialization and never refreshed, so later changes to the adapter
     * held by DetailAdapterManager do not reach these methods.
     */
    private static ITrackAdapter trackAdapter = DetailAdapterManager.getTrackAdapter();

    public static void pageEnter(Activity activity, String pageClzName, String shopCardAppKey, String shopCardVersion) {
        if (trackAdapter != null) {
            trackAdapter.pageEnter(activity, pageClzName, shopCardAppKey, shopCardVersion);
        }
    }

    public static void pageLeave(Activity page, String shopCardAppKey, String shopCardVersion) {
        if (trackAdapter != null) {
            trackAdapter.pageLeave(page, shopCardAppKey, shopCardVersion);
        }
    }

    public static void pageDestroy(String shopCardAppKey) {
        if (trackAdapter != null) {
            trackAdapter.pageDestroy(shopCardAppKey);
        }
    }

    public static void pageUpdate(Activity page, String shopCardAppKey, Properties properties) {
        if (trackAdapter != null) {
            trackAdapter.pageUpdate(page, shopCardAppKey, properties);
        }
    }

    /**
     * Java chooses the overload by static type, and Properties is not a Map<String, String>, so a
     * Properties argument goes to the other pageUpdate.
     */
    public static void pageUpdate(Activity page, String shopCardAppKey, Map<String, String> abTestInfo) {
        if (trackAdapter != null) {
            trackAdapter.pageUpdate(page, shopCardAppKey, abTestInfo);
        }
    }

    @SafeVarargs
    public static void ctrlClicked(Context context, String itemId, Pair<String, String>... arg) {
        // Passes a null shopCardAppKey, so the click is reported without a page key.
        ctrlClickedOnPage(context, null, itemId, arg);
    }

    /**
     * Each map entry becomes one Pair in key-set iteration order; for example, {"a":"1","b":"2"}
     * yields two pairs. A null or empty map leaves strList null.
     */
    public static void ctrlClicked(Context context, String itemId, Map<String, String> map) {
        Pair<String, String>[] strList = null;
        if (map != null && map.size() > 0) {
            strList = new Pair[map.size()];
            int i = 0;
            for (String key : map.keySet()) {
                strList[i] = new Pair<String, String>(key, map.get(key));
                i++;
            }
        }
        // The array is passed as the varargs array itself, so a null strList reaches the adapter
        // as null rather than as an empty array.
        ctrlClicked(context, itemId, strList);
    }

    @SafeVarargs
    public static void ctrlClickedOnPage(Context context, String shopCardAppKey, String itemId,
                                         Pair<String, String>... properties) {
        // The Activity check runs only when an adapter exists, so with no adapter a non-Activity
        // context is accepted silently instead of throwing.
        if (trackAdapter != null) {
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("context must be activity");
            }
            trackAdapter.ctrlClickedOnPage(context, shopCardAppKey, itemId, properties);
        }
    }

    /**
     * arg4 reaches the adapter as the same varargs array, and the other arguments are forwarded
     * untouched.
     */
    public static void commitEvent(String shopCardAppKey, int eventId, Object arg1, Object arg2, Object arg3, String... arg4) {
        if (trackAdapter != null) {
            trackAdapter.commitEvent(shopCardAppKey, eventId, arg1, arg2, arg3, arg4);
        }
    }

    public static void commitEvent(String shopCardAppKey, String eventId, Properties properties) {
        if (trackAdapter != null) {
            trackAdapter.commitEvent(shopCardAppKey, eventId, properties);
        }
    }
}
