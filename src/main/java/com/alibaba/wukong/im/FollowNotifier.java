/*
 * Keeps one process-wide list of follow listeners and delivers each change list to them on the UI
 * thread.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowNotifier {

    private final static List<FollowListener> listeners = Collections
            .synchronizedList(new ArrayList<FollowListener>());

    public synchronized static void addListener(FollowListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized static void removeListener(FollowListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Nothing is posted when follows is null or when no listener is registered at call time. The
     * loop runs over a copy taken when the runnable starts, so a listener may add or remove
     * listeners inside its callback without disturbing the loop.
     */
    public static void onChanged(final List<Follow> follows) {
        if (follows != null && listeners.size() != 0) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (FollowListener listener : new ArrayList<FollowListener>(listeners)) {
                        listener.onChanged(follows);
                    }
                }
            });
        }
    }
}
