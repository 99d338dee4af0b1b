/*
 * Wraps an Instrumentation so that, on platforms before API 14, each activity lifecycle step is
 * first sent to the "LIFECYCLE" artifact as a LifecycleDispatcher and then handed to the wrapped
 * instrumentation, or to the base class when none was given. From API 14 on, the dispatch is
 * skipped and each method only delegates. Because the dispatch comes first, listeners such as the
 * deferring wrappers in this package change state before the activity's own callback runs. The
 * artifact must implement LifecycleDispatcher here, as well as LifecycleMonitor where the wrappers
 * register, or the cast throws.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.doraemon.Doraemon;

public class LifecycleInstrumentation extends Instrumentation {
    /**
     * Null means the base Instrumentation behaviour is used for every step.
     */
    private Instrumentation instrumentation;

    public LifecycleInstrumentation(Instrumentation instrumentation) {
        super();
        this.instrumentation = instrumentation;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // The gate limits dispatch to releases without Application.ActivityLifecycleCallbacks,
        // which arrived in ICE_CREAM_SANDWICH (API 14).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) Doraemon.getArtifact("LIFECYCLE");
            lifecycleDispatcher.dispatchActivityCreated(activity, icicle);
        }

        if (instrumentation != null) {
            // Delegating keeps any behaviour of the wrapped instrumentation; the super call drives
            // the activity directly.
            instrumentation.callActivityOnCreate(activity, icicle);
        }
        else {
            super.callActivityOnCreate(activity, icicle);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) Doraemon.getArtifact("LIFECYCLE");
            // Wrappers bound to this activity drop their references and unregister before its own
            // onDestroy runs.
            lifecycleDispatcher.dispatchActivityDestroyed(activity);
        }

        if (instrumentation != null) {
            instrumentation.callActivityOnDestroy(activity);
        }
        else {
            super.callActivityOnDestroy(activity);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) Doraemon.getArtifact("LIFECYCLE");
            // Pause is forwarded too, though the deferring wrappers here ignore it.
            lifecycleDispatcher.dispatchActivityPaused(activity);
        }

        if (instrumentation != null) {
            instrumentation.callActivityOnPause(activity);
        }
        else {
            super.callActivityOnPause(activity);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) Doraemon.getArtifact("LIFECYCLE");
            // Deferred calls, messages and broadcasts are replayed before the activity's own
            // onResume runs on these releases.
            lifecycleDispatcher.dispatchActivityResumed(activity);
        }

        if (instrumentation != null) {
            instrumentation.callActivityOnResume(activity);
        }
        else {
            super.callActivityOnResume(activity);
        }
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) Doraemon.getArtifact("LIFECYCLE");
            lifecycleDispatcher.dispatchActivitySaveInstanceState(activity, outState);
        }

        if (instrumentation != null) {
            instrumentation.callActivityOnSaveInstanceState(activity, outState);
        }
        else {
            super.callActivityOnSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) Doraemon.getArtifact("LIFECYCLE");
            // Start is dispatched but changes no deferral state in this package.
            lifecycleDispatcher.dispatchActivityStarted(activity);
        }

        if (instrumentation != null) {
            instrumentation.callActivityOnStart(activity);
        }
        else {
            super.callActivityOnStart(activity);
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) Doraemon.getArtifact("LIFECYCLE");
            // From here the wrappers begin holding events, before the activity's own onStop runs.
            lifecycleDispatcher.dispatchActivityStopped(activity);
        }

        if (instrumentation != null) {
            instrumentation.callActivityOnStop(activity);
        }
        else {
            super.callActivityOnStop(activity);
        }
    }
}
