/*
 * Fans setting changes out to every registered CloudSettingListener. All callers share one
 * instance that holds a copy-on-write listener list. Either onChanged overload ends in a single
 * task handed to CallbackUtils.runOnUiThread, and that task calls each listener with the same
 * list.
 */
package com.alibaba.wukong.settings;

import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the setting listeners of changes, on the main thread.
 */
public class CloudSettingEventPoster {
    private static final CloudSettingEventPoster sInstance = new CloudSettingEventPoster();
    /**
     * Copy-on-write lets listeners register or unregister during delivery without disturbing the
     * loop in onChanged, which walks a snapshot.
     */
    private final List<CloudSettingListener> mListeners = new CopyOnWriteArrayList<CloudSettingListener>();

    public static CloudSettingEventPoster getInstance() {
        return sInstance;
    }

    public void registerListener(CloudSettingListener listener) {
        // Null is dropped, so the delivery loop never calls a null listener.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(CloudSettingListener listener) {
        mListeners.remove(listener);
    }

    public void onChanged(CloudSetting setting) {
        // The single setting becomes a one-element mutable list; a null setting still yields one
        // element, null.
        onChanged(new ArrayList<CloudSetting>(Collections.singletonList(setting)));
    }

    public void onChanged(final List<CloudSetting> settings) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CloudSettingListener l : mListeners) {
                    l.onChanged(settings);
                }
            }
        });
    }
}
