/*
 * Holds a notification receiver weakly and unregisters its observer from the NotificationCenter
 * once the receiver is garbage collected, without waiting for the next post. Each receiver is
 * wrapped in a weak reference tied to one static ReferenceQueue. When the collector clears that
 * reference it is queued, and a single daemon thread, started on first use, takes it off the queue
 * and calls removeSelf on the observer it points back to.
 */
package com.taobao.android.notificationcenter;

import com.taobao.android.dispatchqueue.Queue;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class AutoReleaseWeakReceiverObserver extends WeakReceiverObserver implements Observer {
    /**
     * Shared by every instance so that one thread can watch all receivers.
     */
    private static final ReferenceQueue<NotificationReceiver> REFERENCE_QUEUE = new ReferenceQueue<>();
    private static Thread AUTO_UNBIND_THREAD = null;

    /**
     * The only hold on the receiver in this class; the observer keeps this reference object
     * reachable, which is required for the collector to queue it.
     */
    private AutoUnbindWeakReference<NotificationReceiver> receiver;

    @Override
    protected NotificationReceiver getReceiver() {
        return receiver != null ? receiver.get() : null;
    }

    protected AutoReleaseWeakReceiverObserver(String name, NotificationCenter currentNotificationCenter, Queue queue, NotificationReceiver receiver) {
        // Null is passed up, and the receiver is kept only in the field above, which getReceiver
        // reads instead.
        super(name, currentNotificationCenter, queue, null);
        if (receiver != null) {
            this.receiver = new AutoUnbindWeakReference<>(receiver, REFERENCE_QUEUE, this);
            // startAutoUnbindThread checks again under the class lock, so constructors that race
            // still start only one thread.
            if (AUTO_UNBIND_THREAD == null) {
                startAutoUnbindThread();
            }
        }
    }

    @Override
    public void removeSelf() {
        super.removeSelf();
    }

    private static void startAutoUnbindThread() {
        synchronized (AutoReleaseWeakReceiverObserver.class) {
            if (AUTO_UNBIND_THREAD == null) {
                // walk up to the root thread group
                ThreadGroup tg = Thread.currentThread().getThreadGroup();
                // The loop ends with tg holding the last group, the one whose getParent returned
                // null.
                for (ThreadGroup tgn = tg;
                     tgn != null;
                     tg = tgn, tgn = tg.getParent()) {
                    ;
                }
                AUTO_UNBIND_THREAD = new AutoUnbindThread(tg, "AutoUnbindThread");
                // A daemon thread, so this endless loop does not keep the process alive.
                AUTO_UNBIND_THREAD.setDaemon(true);
                AUTO_UNBIND_THREAD.start();
            }
        }
    }

    private static class AutoUnbindWeakReference<T> extends WeakReference<T> {
        /**
         * The observer is also held weakly, so this reference never keeps an observer alive; a
         * null result means there is nothing left to remove.
         */
        private WeakReference<Observer> observerWeakReference;

        public AutoUnbindWeakReference(T referent, ReferenceQueue<? super T> q, Observer observer) {
            super(referent, q);
            observerWeakReference = new WeakReference<>(observer);
        }

        private Observer getObserver() {
            return observerWeakReference.get();
        }
    }

    private static class AutoUnbindThread extends Thread {
        private AutoUnbindThread() {
        }

        private AutoUnbindThread(ThreadGroup g, String threadName) {
            super(g, threadName);
        }

        @Override
        public void run() {
            // noinspection InfiniteLoopStatement
            for (; ; ) {
                try {
                    // Blocks until the collector queues a cleared receiver reference.
                    Reference<? extends NotificationReceiver> ref = REFERENCE_QUEUE.remove();
                    if (ref instanceof AutoUnbindWeakReference) {
                        AutoUnbindWeakReference<? extends NotificationReceiver> autoUnbindWeakReference = (AutoUnbindWeakReference) ref;
                        Observer observer = autoUnbindWeakReference.getObserver();
                        if (observer != null) {
                            observer.removeSelf();
                        }
                    }
                } catch (InterruptedException ignore) {
                    // ignored; keep waiting for cleared references
                }
            }
        }
    }


}
