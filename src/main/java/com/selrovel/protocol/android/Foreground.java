/*
 * Counts started activities through lifecycle callbacks that init registers once, and reports
 * foreground while the count is above zero. get returns null until init has run.
 */
package com.selrovel.protocol.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

/**
 * Whether one of the app's activities is started, from the activity lifecycle.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground sInstance;
    private int started;

    /**
     * Synchronized so that concurrent first calls register only one callback instance; later calls
     * ignore the application passed and return the existing instance.
     */
    public static synchronized Foreground init(Application app) {
        if (sInstance == null) {
            sInstance = new Foreground();
            app.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public static Foreground get() {
        return sInstance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives without a matching
        // start, for example for activities started before init ran.
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
