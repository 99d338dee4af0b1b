/*
 * Static registry that sends device status lists and IM status changes to every registered
 * StatusNotifyListener on the UI thread. Only listeners that implement StatusNotifyListener are
 * kept; null and other listeners are ignored.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusNotifyDispatcher {

    private static final List<StatusNotifyListener> listeners =
            Collections.synchronizedList(new ArrayList<StatusNotifyListener>());

    private StatusNotifyDispatcher() {
    }

    /**
     * Nothing stops duplicates, so a listener added twice gets each event twice, and a single
     * remove drops only one entry.
     */
    public static synchronized void addListener(IMListener listener) {
        if (null != listener && listener instanceof StatusNotifyListener) {
            listeners.add((StatusNotifyListener) listener);
        }
    }

    public static synchronized void removeListener(IMListener listener) {
        if (null != listener && listener instanceof StatusNotifyListener) {
            listeners.remove(listener);
        }
    }

    public static void onDeviceStatusReceived(final List<DeviceStatus> list) {
        // Null or empty lists are dropped before any thread hop.
        if (null == list || list.isEmpty()) return;
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loop iterates a copy, so a listener may add or remove listeners during its
                // callback without disturbing it.
                for (StatusNotifyListener listener : new ArrayList<StatusNotifyListener>(listeners)) {
                    listener.onDeviceStatusReceived(list);
                }
            }
        });
    }

    public static void onStatusChanged(final IMStatus status) {
        if (null == status) return;
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (StatusNotifyListener listener : new ArrayList<StatusNotifyListener>(listeners)) {
                    listener.onStatusChanged(status);
                }
            }
        });
    }
}
