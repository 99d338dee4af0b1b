/*
 * Seven abstract activity lifecycle callbacks, with the platform's signatures. A subclass must
 * implement every one, and instances are passed to LifecycleMonitor's register and unregister
 * methods.
 */
package com.alibaba.doraemon.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that work on every API level (the LifecycleMonitor calls them).
 */
public abstract class ActivityLifecycleCallbacksCompat {
    public abstract void onActivityCreated(Activity activity, Bundle savedInstanceState);

    public abstract void onActivityStarted(Activity activity);

    public abstract void onActivityResumed(Activity activity);

    public abstract void onActivityPaused(Activity activity);

    public abstract void onActivityStopped(Activity activity);

    /**
     * outState is the Bundle being saved for the activity.
     */
    public abstract void onActivitySaveInstanceState(Activity activity, Bundle outState);

    public abstract void onActivityDestroyed(Activity activity);
}
