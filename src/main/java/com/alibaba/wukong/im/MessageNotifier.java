/*
 * Fans message events out to a process-wide set of MessageListener objects. Listeners register and
 * unregister through the static add and remove methods. Each notify method drops null or empty
 * input and wraps a single message in a one-element list where needed. It then hands a Runnable to
 * CallbackUtils.runOnUiThread, which walks a snapshot of the listeners and calls onAdded,
 * onRemoved or onChanged on each with the same list instance.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageNotifier {
    /**
     * Do not instance.
     */
    private MessageNotifier() {
    }

    /**
     * Shared by all callers; the synchronized wrapper guards the copy taken in each Runnable
     * against a concurrent add or remove.
     */
    private static final List<MessageListener> listeners =
            Collections.synchronizedList(new ArrayList<MessageListener>());

    /**
     * Null is ignored. There is no duplicate check, so a listener added twice receives every event
     * twice.
     */
    public static synchronized void addListener(MessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes one occurrence only, so a listener added twice needs two calls to stop receiving
     * events.
     */
    public static synchronized void removeListener(MessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public static void notifyAdded(Message message) {
        if (message == null) {
            return;
        }

        // Built before posting so the Runnable captures a fixed list; every listener receives this
        // same list object.
        final ArrayList<Message> list = toMessageList(message);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterating a copy lets a listener add or remove listeners from inside its
                // callback without a ConcurrentModificationException on this loop.
                for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
                    l.onAdded(list, MessageListener.DataType.NORMAL);
                }
            }
        });
    }

    /**
     * The caller's list is passed through as is, so changing it after this call can change what
     * listeners see.
     */
    public static void notifyAddedBatch(final ArrayList<Message> list, final MessageListener.DataType type) {
        if (list == null || list.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
                    l.onAdded(list, type);
                }
            }
        });
    }

    public static void notifyRemoved(Message message) {
        if (message == null) {
            return;
        }

        final ArrayList<Message> list = toMessageList(message);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
                    l.onRemoved(list);
                }
            }
        });
    }

    public static void notifyRemovedBatch(final ArrayList<Message> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
                    l.onRemoved(list);
                }
            }
        });
    }

    public static void notifyChanged(Message message) {
        if (message == null) {
            return;
        }

        final ArrayList<Message> list = toMessageList(message);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
                    l.onChanged(list);
                }
            }
        });
    }

    /**
     * Batch counterpart of notifyChanged despite its name; null or empty lists are dropped.
     */
    public static void onChanged(final ArrayList<Message> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
                    l.onChanged(list);
                }
            }
        });
    }

    /**
     * A fresh mutable list for each call, so no two notifications share a list.
     */
    private static ArrayList<Message> toMessageList(Message message) {
        ArrayList<Message> list = new ArrayList<>();
        list.add(message);
        return list;
    }
}
