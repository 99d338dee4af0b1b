/*
 * Acts as a static registry that connects the detail module to the host application's services,
 * one slot per adapter interface plus two plain flags. The host calls the setters to install its
 * implementations, and detail code later fetches them through the matching getters. Nothing here
 * creates adapters or checks them, so the getters return only what was last set. Because every
 * slot is static, one registration serves the whole process, and a later call to the same setter
 * replaces the earlier adapter everywhere.
 */
package com.taobao.android.detail.protocol.adapter;

import com.taobao.android.detail.protocol.adapter.core.IActivityAdapter;
import com.taobao.android.detail.protocol.adapter.core.IAppAdapter;
import com.taobao.android.detail.protocol.adapter.core.IImageLoaderAdapter;
import com.taobao.android.detail.protocol.adapter.core.ILoginAdapter;
import com.taobao.android.detail.protocol.adapter.core.INavAdapter;
import com.taobao.android.detail.protocol.adapter.core.IShareAdapter;
import com.taobao.android.detail.protocol.adapter.core.IWeAppAdapter;
import com.taobao.android.detail.protocol.adapter.optional.IActionBarMsgAdapter;
import com.taobao.android.detail.protocol.adapter.optional.IConfigAdapter;
import com.taobao.android.detail.protocol.adapter.optional.ILocationAdapter;
import com.taobao.android.detail.protocol.adapter.optional.ILogAdapter;
import com.taobao.android.detail.protocol.adapter.optional.ITrackAdapter;

public class DetailAdapterManager {

    /**
     * Changed only through setInit, which is never called here. It therefore reports whatever the
     * caller last passed, whether or not any adapter has actually been registered.
     */
    private static boolean init = false;

    /**
     * Every adapter slot starts null and keeps the last value given to its setter. A getter called
     * before registration returns null, so callers must handle that case, and passing null to a
     * setter empties the slot again.
     */
    private static IActivityAdapter activityAdapter = null;
    private static IAppAdapter appAdapter = null;
    private static IImageLoaderAdapter imageLoaderAdapter = null;
    private static ILoginAdapter loginAdapter = null;
    private static INavAdapter navAdapter = null;
    private static IShareAdapter shareAdapter = null;
    private static IWeAppAdapter weappAdapter = null;
    private static IActionBarMsgAdapter actionBarMsgAdapter = null;
    private static IConfigAdapter configAdapter = null;
    private static ILogAdapter logAdapter = null;
    private static ITrackAdapter trackAdapter = null;
    private static ILocationAdapter locationAdapter = null;
    /**
     * Starts false, so video support reads as off until setSupportVideo(true) is called.
     */
    private static boolean supportVideo = false;

    public static boolean isInit() {
        return init;
    }

    public static void setInit(boolean isinit) {
        init = isinit;
    }

    public static void setSupportVideo(boolean support) {
        supportVideo = support;
    }

    public static boolean isSupportVideo() {
        return supportVideo;
    }

    public static IActivityAdapter getActivityAdapter() {
        return activityAdapter;
    }

    public static void setActivityAdapter(IActivityAdapter adapter) {
        activityAdapter = adapter;
    }

    public static IAppAdapter getAppAdapter() {
        return appAdapter;
    }

    public static void setAppAdapter(IAppAdapter adapter) {
        appAdapter = adapter;
    }

    public static IImageLoaderAdapter getImageLoaderAdapter() {
        return imageLoaderAdapter;
    }

    /**
     * The parameter has the same name as the static field, so the class-qualified name is needed
     * to assign the field rather than the parameter itself; the login and location setters do the
     * same.
     */
    public static void setImageLoaderAdapter(IImageLoaderAdapter imageLoaderAdapter) {
        DetailAdapterManager.imageLoaderAdapter = imageLoaderAdapter;
    }

    public static ILoginAdapter getLoginAdapter() {
        return loginAdapter;
    }

    public static void setLoginAdapter(ILoginAdapter loginAdapter) {
        DetailAdapterManager.loginAdapter = loginAdapter;
    }

    public static INavAdapter getNavAdapter() {
        return navAdapter;
    }

    public static void setNavAdapter(INavAdapter adapter) {
        navAdapter = adapter;
    }

    public static IShareAdapter getShareAdapter() {
        return shareAdapter;
    }

    public static void setShareAdapter(IShareAdapter adapter) {
        shareAdapter = adapter;
    }

    public static IWeAppAdapter getWeAppAdapter() {
        return weappAdapter;
    }

    public static void setWeAppAdapter(IWeAppAdapter adapter) {
        weappAdapter = adapter;
    }

    public static IActionBarMsgAdapter getActionBarMsgAdapter() {
        return actionBarMsgAdapter;
    }

    public static void setActionBarMsgAdapter(IActionBarMsgAdapter adapter) {
        actionBarMsgAdapter = adapter;
    }

    public static IConfigAdapter getConfigAdapter() {
        return configAdapter;
    }

    public static void setConfigAdapter(IConfigAdapter adapter) {
        configAdapter = adapter;
    }

    public static ILogAdapter getLogAdapter() {
        return logAdapter;
    }

    public static void setLogAdapter(ILogAdapter adapter) {
        logAdapter = adapter;
    }

    public static ITrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    public static void setTrackAdapter(ITrackAdapter adapter) {
        trackAdapter = adapter;
    }

    public static ILocationAdapter getLocationAdapter() {
        return locationAdapter;
    }

    public static void setLocationAdapter(ILocationAdapter locationAdapter) {
        DetailAdapterManager.locationAdapter = locationAdapter;
    }

}
