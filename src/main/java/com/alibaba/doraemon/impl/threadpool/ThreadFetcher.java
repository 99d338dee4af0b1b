/*
 * Every getArtifact call builds a new GroupThread. init needs the LIFECYCLE artifact to exist
 * already, and registers one anonymous callback that keeps its own count of started activities.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.ThreadManager;
import com.alibaba.wukong.im.GroupThread;

/**
 * Hands out GroupThread instances and switches the ThreadManager's
 * background state as activities are resumed and stopped.
 */
public class ThreadFetcher implements ArtifactFetcher {

    @Override
    public Object getArtifact() {
        return new GroupThread();
    }

    @Override
    public void init(Context ctx) {
        LifecycleMonitor lifecycle = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycle.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompat() {

            @Override
            public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {
            }

            // Counts activities between start and stop; as a field of the anonymous callback, each
            // init call gets a separate counter starting at 0.
            private int mStartedCount;

            @Override
            public void onActivityStarted(Activity paramActivity) {
                mStartedCount++;
            }

            // Only resume and stop change the state. Stop sets the flag only once no started
            // activity remains.
            @Override
            public void onActivityResumed(Activity paramActivity) {
                ThreadManager.getInstance().setBackground(false);
            }

            @Override
            public void onActivityPaused(Activity paramActivity) {

            }

            @Override
            public void onActivityStopped(Activity paramActivity) {
                // The guard keeps the count from going negative when a stop arrives without a
                // matching start, such as for an activity started before this callback was
                // registered.
                if (mStartedCount > 0) {
                    mStartedCount--;
                }
                // With two activities started, the first stop leaves 1 and changes nothing; the
                // second leaves 0 and sets the background flag to true.
                if (mStartedCount == 0) {
                    ThreadManager.getInstance().setBackground(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {
            }

            @Override
            public void onActivityDestroyed(Activity paramActivity) {
            }

        });
    }

}
