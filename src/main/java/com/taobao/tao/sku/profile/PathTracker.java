/*
 * Sends a button-click tracking event through TrackUtils from either of two entry points, skipping
 * empty names.
 */
package com.taobao.tao.sku.profile;

import android.text.TextUtils;

import com.taobao.android.detail.protocol.model.constant.TrackType;
import com.taobao.tao.sku.util.TrackUtils;

public class PathTracker {

    /**
     * 埋点点击
     */
    public static void trackClickComponentView(final String buttonName) {
        // An empty or null name sends no event.
        if (!TextUtils.isEmpty(buttonName)) {
            TrackUtils.ctrlClicked(TrackType.BUTTON, buttonName);
        }
    }

    /**
     * 埋点点击
     */
    public static void trackClickComponentAltView(final String buttonName) {
        if (!TextUtils.isEmpty(buttonName)) {
            TrackUtils.ctrlClicked(TrackType.BUTTON, buttonName);
        }
    }
}
