package com.alibaba.doraemon.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;

/**
 * Per-key reentrant lock. Keys are compared using {@link Object#equals(Object)}.
 * Each thread keeps its own hold count per key, so a key may be locked several
 * times by the same thread and is released once it is unlocked as often.
 */
public class KeyLock<K> {

    /**
     * Hold count of one key for the owning thread, together with the semaphore that thread
     * published for it.
     */
    static class LockInfo {
        private final Semaphore current;
        private int lockCount;

        private LockInfo(final Semaphore current) {
            this.current = current;
            lockCount = 1;
        }
    }

    private final ConcurrentMap<K, Semaphore> map = new ConcurrentHashMap<K, Semaphore>();
    private final ThreadLocal<Map<K, LockInfo>> local = new ThreadLocal<Map<K, LockInfo>>() {
        @Override
        protected Map<K, LockInfo> initialValue() {
            return newMap();
        }

        protected Map<K, LockInfo> newMap() {
            return new HashMap<K, LockInfo>();
        }
    };

    public void lock(final K key) {
        // Null keys are ignored here and in unlock.
        if (key == null) {
            return;
        }
        final LockInfo lockInfo = this.local.get().get(key);
        if (lockInfo == null) {
            final Semaphore current = new Semaphore(1);

            // Take our own semaphore before publishing it, so the next thread that replaces it in
            // the map blocks on it until we fully unlock.
            current.acquireUninterruptibly();
            // wait until the previous holder of this key releases it
            final Semaphore previous = this.map.put(key, current);
            // Each new locker waits on the semaphore of the one it replaced, so waiters form a
            // first-come queue per key.
            if (previous != null) {
                previous.acquireUninterruptibly();
            }
            this.local.get().put(key, new LockInfo(current));
        } else {
            lockInfo.lockCount++;
        }
    }

    public void unlock(final K key) {
        if (key == null) {
            return;
        }
        final LockInfo lockInfo = this.local.get().get(key);
        // Unlocking a key this thread does not hold does nothing.
        if (lockInfo != null && --lockInfo.lockCount == 0) {
            lockInfo.current.release();
            // Conditional remove: a waiting thread may already have replaced our semaphore, and
            // its entry must stay.
            this.map.remove(key, lockInfo.current);
            this.local.get().remove(key);
        }
    }

    public void lock(final K[] keys) {
        if (keys == null) {
            return;
        }
        for (final K key : keys) {
            lock(key);
        }
    }

    public void unlock(final K[] keys) {
        if (keys == null) {
            return;
        }
        for (final K key : keys) {
            unlock(key);
        }
    }

}
