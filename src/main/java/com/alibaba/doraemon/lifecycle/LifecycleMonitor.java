package com.alibaba.doraemon.lifecycle;

/**
 * The app's activity lifecycle and foreground state, for the SDK's modules.
 */
public interface LifecycleMonitor {
    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void registerAppStateListener(APPStateListener listener);

    void unregisterAppStateListener(APPStateListener listener);
}
