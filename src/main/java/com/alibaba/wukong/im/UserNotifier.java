package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class that notify all registered users listeners of user changed.
 */
public class UserNotifier {

    private final static List<UserListener> listeners = Collections.synchronizedList(new ArrayList<UserListener>());

    // static helper, not instantiated
    private UserNotifier() {
    }

    /**
     * Registers a user listener.
     */
    public static synchronized void addListener(UserListener listener) {
        // A null listener is ignored. The backing list allows duplicates, so a listener added
        // twice is called twice per notification.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Unregisters a user listener.
     */
    public static synchronized void removeListener(UserListener listener) {
        // Removes only the first matching occurrence, so a listener added twice must be removed
        // twice.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies all listeners on the UI thread that a user was added.
     */
    public static void notifyAdded(final User user) {
        if (user == null) {
            return;
        }

        // Listener callbacks only take lists, so a single user is wrapped in a new one-element
        // list for this notification.
        final ArrayList<User> list = singletonList(user);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every listener gets the same list instance, so a listener that modifies it
                // changes what later listeners see.
                for (UserListener listener : new ArrayList<UserListener>(listeners)) {
                    listener.onAdded(list);
                }
            }
        });
    }

    /**
     * Notifies all listeners on the UI thread that users were added.
     */
    public static void notifyAdded(final ArrayList<User> list) {
        // A null or empty list produces no callback at all.
        if (list == null || list.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserListener listener : new ArrayList<UserListener>(listeners)) {
                    listener.onAdded(list);
                }
            }
        });
    }

    /**
     * Notifies all listeners on the UI thread that a user was changed.
     */
    public static void notifyChanged(final User user) {
        if (user == null) {
            return;
        }

        final ArrayList<User> list = singletonList(user);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserListener listener : new ArrayList<UserListener>(listeners)) {
                    listener.onChanged(list);
                }
            }
        });
    }

    /**
     * Notifies all listeners on the UI thread that users were changed.
     */
    public static void onChanged(final ArrayList<User> list) {
        // Dispatches to onChanged like notifyChanged(User); only the method name differs.
        if (list == null || list.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserListener listener : new ArrayList<UserListener>(listeners)) {
                    listener.onChanged(list);
                }
            }
        });
    }

    /**
     * Notifies all listeners on the UI thread that a user's alias was changed.
     */
    public static void notifyAliasChanged(final User user) {
        if (user == null) {
            return;
        }

        final ArrayList<User> list = singletonList(user);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserListener listener : new ArrayList<UserListener>(listeners)) {
                    // Logged once per listener, not once per notification.
                    Log.d("IM", "onAliasChanged callback");
                    listener.onAliasChanged(list);
                }
            }
        });
    }

    /**
     * Notifies all listeners on the UI thread that users' aliases were changed.
     */
    public static void notifyAliasChanged(final ArrayList<User> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UserListener listener : new ArrayList<UserListener>(listeners)) {
                    listener.onAliasChanged(list);
                }
            }
        });
    }

    /**
     * Returns a new mutable ArrayList on every call, so no two notifications share a list.
     */
    private static ArrayList<User> singletonList(User user) {
        ArrayList<User> list = new ArrayList<User>();
        list.add(user);
        return list;
    }
}
