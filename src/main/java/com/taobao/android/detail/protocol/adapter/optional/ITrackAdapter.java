/*
 * Host tracking hooks: page enter, leave, update and destroy, control clicks, and custom events.
 * Most calls carry a shop card app key that identifies the caller.
 */
package com.taobao.android.detail.protocol.adapter.optional;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.taobao.android.detail.protocol.model.constant.TrackType;

import java.util.Map;
import java.util.Properties;

/**
 * 宿主埋点，可选，由宿主实现并设置到 DetailAdapterManager
 */
public interface ITrackAdapter {

    void pageEnter(Activity activity, String pageClzName, String shopCardAppKey, String shopCardVersion);

    void pageLeave(Activity page, String shopCardAppKey, String shopCardVersion);

    void pageDestroy(String shopCardAppKey);

    void pageUpdate(Activity page, String shopCardAppKey, Properties properties);

    /**
     * Overload of pageUpdate taking A/B test info as a string map instead of Properties.
     */
    void pageUpdate(Activity page, String shopCardAppKey, Map<String, String> abTestInfo);

    /**
     * Click properties are passed as any number of key-value pairs.
     */
    void ctrlClickedOnPage(Context context, String shopCardAppKey, String itemId, Pair<String, String>... properties);

    /**
     * This click form identifies the page by name and the control by a TrackType and an id.
     */
    void ctrlClickedOnPage(String pageName, TrackType type, String ctrlId, String... blobSrc);

    /**
     * Numeric event id with three free-form arguments and any number of extra strings.
     */
    void commitEvent(String shopCardAppKey, int eventId, Object arg1, Object arg2, Object arg3, String... arg4);

    void commitEvent(String shopCardAppKey, String eventId, Properties properties);
}
