/*
 * Lifecycle callbacks that feed two shared trackers. Each created activity is recorded in the
 * ActivityManager singleton and dropped again when it is destroyed. Start and stop events raise
 * and lower a visible-activity count kept by IShoppingCommon. The class must be registered on the
 * Application to receive these events.
 */
package com.taobao.ishopping.common.activity.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.ishopping.common.IShoppingCommon;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private ActivityManager activityManager = ActivityManager.getInstance();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Entries are keyed by the full class name, so several instances of one class share a
        // name.
        this.activityManager.addActivity(activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IShoppingCommon.getInstance().increaseVisibleCount();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IShoppingCommon.getInstance().decreaseVisibleCount();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activityManager.removeActivity(activity);
    }
}
