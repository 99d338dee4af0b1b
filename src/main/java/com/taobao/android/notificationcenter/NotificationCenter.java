/*
 * Routes named notifications to registered observers. Observers are kept in sets keyed by name
 * inside observerMap. The read-write lock guards those sets: adding and removing take the write
 * lock, and post takes the read lock only long enough to copy a set. Delivery happens after the
 * lock is released, and each observer decides whether to call its receiver inline or on its queue.
 * Observers are created here in three kinds, strong, weak and auto-releasing, and they unregister
 * themselves through removeObserver.
 */
package com.taobao.android.notificationcenter;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Once;
import com.taobao.android.dispatchqueue.Queue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jetbrains.annotations.Nullable;

public class NotificationCenter {
    private static NotificationCenter DEFAULT;

    private static Once once = DispatchUtil.createOnce();
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Map<String, Set<BaseObserver>> observerMap = new ConcurrentHashMap<>(2);

    public static NotificationCenter defaultCenter() {
        // Once makes the first caller create the shared center; later calls return that same
        // instance.
        once.once(new Runnable() {
            @Override
            public void run() {
                DEFAULT = new NotificationCenter();
            }
        });
        return DEFAULT;
    }

    public Observer addObserver(String name, NotificationReceiver callback) {
        return addObserver(name, null, callback);
    }

    public Observer addObserver(String name, @Nullable Queue queue, NotificationReceiver callback) {
        return addObserver(name, queue, callback, false);
    }


    public Observer addObserver(String name, @Nullable Queue queue, NotificationReceiver callback, boolean weak) {
        return addObserver(name, queue, callback, weak, false);
    }

    /**
     * A null type, or any value not matched below, falls back to a strong observer.
     */
    public Observer addObserver(String name, @Nullable Queue queue, ObserverType type, NotificationReceiver callback) {
        if (type != null) {
            switch (type) {
                case NORMAL:
                    return addObserver(name, queue, callback, false, false);
                case WEAK:
                    return addObserver(name, queue, callback, true, false);
                case AUTO_RELEASE:
                    return addObserver(name, queue, callback, true, true);
                default:
                    break;
            }
        }
        return addObserver(name, queue, callback, false, false);
    }

    /**
     * weak selects a weakly held receiver; autoReleaseWeak has an effect only when weak is true.
     */
    public Observer addObserver(String name, Queue queue, NotificationReceiver callback, boolean weak, boolean autoReleaseWeak) {
        BaseObserver o;
        if (weak) {
            if (autoReleaseWeak) {
                o = new AutoReleaseWeakReceiverObserver(name, this, queue, callback);
            } else {
                o = new WeakReceiverObserver(name, this, queue, callback);
            }
        } else {
            o = new ReceiverObserver(name, this, queue, callback);
        }
        return addObserver(o);
    }

    private Observer addObserver(BaseObserver observer) {
        Lock wLock = lock.writeLock();
        try {
            wLock.lock();
            // observerMap is a ConcurrentHashMap, so a null name throws NullPointerException here;
            // the inner HashSet is not thread-safe and depends on the write lock.
            Set<BaseObserver> observerList = observerMap.get(observer.getName());
            if (observerList == null) {
                observerList = new HashSet<>(2);
                observerMap.put(observer.getName(), observerList);
            }
            observerList.add(observer);
        } finally {
            wLock.unlock();
        }
        return observer;
    }

    public void removeObserver(Observer observer) {
        if (observer != null && observer instanceof BaseObserver) {
            Lock wLock = lock.writeLock();
            try {
                wLock.lock();
                String name = ((BaseObserver) observer).getName();
                Set<BaseObserver> observerList = observerMap.get(name);
                if (observerList != null && !observerList.isEmpty()) {
                    observerList.remove(observer);
                    // Removing the last observer for a name drops the key, so empty sets do not
                    // pile up.
                    if (observerList.isEmpty()) {
                        observerMap.remove(name);
                    }
                }
            } finally {
                wLock.unlock();
            }
        }
    }

    public void removeAllObserverByName(String name) {
        Lock wLock = lock.writeLock();
        wLock.lock();
        try {
            // Drops the whole set at once; the removed observers get no call about it.
            observerMap.remove(name);
        } finally {
            wLock.unlock();
        }
    }

    public void post(Notification notification) {
        Lock rLock = lock.readLock();
        Set<BaseObserver> observerList = null;
        try {
            rLock.lock();
            Set<BaseObserver> list = observerMap.get(notification.name());
            if (list != null && !list.isEmpty()) {
                // Copying under the read lock lets delivery run unlocked, so a receiver can add or
                // remove observers without needing the write lock while this thread still holds
                // the read lock. An observer removed during delivery still receives the current
                // notification.
                observerList = new HashSet<>(list);
            }
        } finally {
            rLock.unlock();
        }
        if (observerList != null && !observerList.isEmpty()) {
            for (BaseObserver baseObserver : observerList) {
                baseObserver.receive(notification);
            }
        }
    }

    /**
     * Posts a DefaultNotification with no body and an empty userInfo map.
     */
    public void post(String name) {
        post(new DefaultNotification(name));
    }
}
