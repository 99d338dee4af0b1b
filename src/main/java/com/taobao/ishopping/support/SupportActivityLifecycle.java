/*
 * Forwards every activity lifecycle event to the shared UTActivityLifecycleMonitor. Each entry
 * records the activity's local class name and a fixed label naming the callback. All seven
 * callbacks route through addUserTrackLifecycle, so the record format lives in one place.
 * SupportModule.onInit registers an instance on the Application.
 */
package com.taobao.ishopping.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.ishopping.support.ut.UTActivityLifecycleMonitor;

public class SupportActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    
    /**
     * Fetched once from the singleton when this object is constructed, then reused for every
     * event.
     */
    private UTActivityLifecycleMonitor utLifecycleMonitor = UTActivityLifecycleMonitor.getInstance();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addUserTrackLifecycle(activity, "onActivityCreated()");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        addUserTrackLifecycle(activity, "onActivityStarted()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addUserTrackLifecycle(activity, "onActivityResumed()");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        addUserTrackLifecycle(activity, "onActivityPaused()");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        addUserTrackLifecycle(activity, "onActivityStopped()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        addUserTrackLifecycle(activity, "onActivitySaveInstanceState()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        addUserTrackLifecycle(activity, "onActivityDestroyed()");
    }
    
    void addUserTrackLifecycle(Activity activity, String name) {
        // getLocalClassName gives the class name relative to the app package, so entries from one
        // activity share a key.
        utLifecycleMonitor.addLifecycle(activity.getLocalClassName(), name);
    }

}
