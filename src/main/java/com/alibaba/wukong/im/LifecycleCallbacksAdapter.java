/*
 * Adapts an ActivityLifecycleCallbacksCompat to the platform
 * Application.ActivityLifecycleCallbacks interface, passing each of the seven lifecycle events on
 * unchanged. When no wrapped callbacks object was given, every method does nothing.
 */
package com.alibaba.wukong.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;

/**
 * Application.ActivityLifecycleCallbacks exists only from API 14, which is what this annotation
 * declares to lint.
 */
@TargetApi(14)
public class LifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Fixed at construction; the null checks in every method let the adapter be registered even
     * with no target.
     */
    private ActivityLifecycleCallbacksCompat callbacks;

    public LifecycleCallbacksAdapter(ActivityLifecycleCallbacksCompat callbacks) {
        super();
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (callbacks != null) {
            callbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (callbacks != null) {
            callbacks.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (callbacks != null) {
            callbacks.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (callbacks != null) {
            callbacks.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (callbacks != null) {
            callbacks.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (callbacks != null) {
            callbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (callbacks != null) {
            callbacks.onActivityDestroyed(activity);
        }
    }

}
