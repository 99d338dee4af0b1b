/*
 * A strongly held observer that delivers each notification to its receiver, switching to its queue
 * when needed.
 */
package com.taobao.android.notificationcenter;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;

class ReceiverObserver extends BaseObserver implements Observer {
    private Queue queue;
    private NotificationReceiver receiver;

    protected ReceiverObserver(String name, NotificationCenter currentNotificationCenter, Queue queue, NotificationReceiver receiver) {
        super(name, currentNotificationCenter);
        this.queue = queue;
        this.receiver = receiver;
    }

    protected NotificationReceiver getReceiver() {
        return this.receiver;
    }

    protected Queue getQueue() {
        return this.queue;
    }

    @Override
    protected void receive(final Notification notification) {
        final NotificationReceiver notificationReceiver = getReceiver();
        if (notificationReceiver != null) {
            Queue queue = getQueue();
            // Dispatches asynchronously only when a queue was given and it differs from the
            // current one; otherwise the receiver runs synchronously on the posting thread, before
            // post returns.
            if (queue != null && !queue.equals(DispatchUtil.getCurrentQueue())) {
                queue.async(new Runnable() {
                    @Override
                    public void run() {
                        notificationReceiver.receive(notification);
                    }
                });
            } else {
                notificationReceiver.receive(notification);
            }
        } else {
            // A null receiver, as weak subclasses return once it has been collected, makes the
            // observer unregister itself instead of delivering.
            removeSelf();
        }
    }
}
