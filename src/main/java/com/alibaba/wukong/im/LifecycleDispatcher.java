/*
 * Passes Android activity lifecycle events on to the registered ActivityLifecycleCallbacksCompat
 * objects, and works out app foreground and background changes from a count of started activities.
 * On API 14 and later with an Application context, the constructor hooks the application's
 * callbacks, and each one forwards to the matching public dispatch method. Without that hook the
 * dispatch methods have to be called from outside, and they keep the same count either way.
 */
package com.alibaba.wukong.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "LIFECYCLE" module: passes the activity lifecycle to the registered callbacks and tells the
 * app state listeners when the app enters the foreground or the background. From API 14 the events
 * come from the application's lifecycle callbacks; before that LifecycleInstrumentation calls the
 * dispatch methods.
 */
public class LifecycleDispatcher implements LifecycleMonitor {
    /**
     * Copy-on-write lists let callbacks and listeners be added or removed while a dispatch is
     * iterating; each loop runs over a snapshot.
     */
    private final List<ActivityLifecycleCallbacksCompat> mCallbacks = new CopyOnWriteArrayList<ActivityLifecycleCallbacksCompat>();
    private final List<APPStateListener> mStateListeners = new CopyOnWriteArrayList<APPStateListener>();
    /**
     * The number of activities started and not yet stopped. Going from 0 to 1 means foreground and
     * going from 1 back to 0 means background. It is never decremented below 0.
     */
    private int mStarted;

    public LifecycleDispatcher(Context context) {
        // The application context is checked because only an Application can register lifecycle
        // callbacks. On any other context, or before API 14, no events arrive on their own.
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && app instanceof Application) {
            register((Application) app);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void register(Application app) {
        // Each Android callback forwards to the public dispatch method for the same event, so both
        // delivery paths share one code path and one mStarted count.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                dispatchActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                dispatchActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                dispatchActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                dispatchActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                dispatchActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                dispatchActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                dispatchActivityDestroyed(activity);
            }
        });
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        // Null is ignored, so the dispatch loops never meet a null entry. Duplicates are not
        // filtered, so callbacks registered twice are called twice for each event.
        if (callbacks != null) {
            mCallbacks.add(callbacks);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        // remove drops one occurrence; a null or unregistered argument changes nothing.
        mCallbacks.remove(callbacks);
    }

    @Override
    public void registerAppStateListener(APPStateListener listener) {
        if (listener != null) {
            mStateListeners.add(listener);
        }
    }

    @Override
    public void unregisterAppStateListener(APPStateListener listener) {
        mStateListeners.remove(listener);
    }

    public void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void dispatchActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the start that takes it from 0 to 1
        // reports foreground, and listeners hear it before the activity callbacks do. Example: A
        // starts (0 to 1, foreground), then B starts (1 to 2, no report).
        if (mStarted++ == 0) {
            for (APPStateListener l : mStateListeners) {
                l.onEnterForeground();
            }
        }
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityStarted(activity);
        }
    }

    public void dispatchActivityResumed(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityResumed(activity);
        }
    }

    public void dispatchActivityPaused(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityPaused(activity);
        }
    }

    public void dispatchActivityStopped(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityStopped(activity);
        }
        // The callbacks run first and then the count drops. The mStarted > 0 guard keeps an
        // unmatched stop from driving the count negative. Example: with A and B started, stopping
        // B leaves 1, and stopping A reaches 0 and reports background.
        if (mStarted > 0 && --mStarted == 0) {
            for (APPStateListener l : mStateListeners) {
                l.onEnterBackground();
            }
        }
    }

    public void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivitySaveInstanceState(activity, outState);
        }
    }

    public void dispatchActivityDestroyed(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityDestroyed(activity);
        }
    }
}
