/*
 * Counts outstanding tasks so that a caller can block until every one of them has finished. enter
 * raises the count, leave lowers it and wakes waiters, and async wraps a task between the two on
 * the given queue. notify waits on the calling thread and then posts its block. The counter
 * changes under a fair lock, and await waits on that lock's condition.
 */
package com.taobao.android.dispatchqueue.group;

import com.taobao.android.dispatchqueue.Group;
import com.taobao.android.dispatchqueue.Queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultGroup implements Group {

    /**
     * The number of enter calls not yet matched by leave. An extra leave drives it below zero,
     * after which await returns at once.
     */
    private final AtomicLong refCount = new AtomicLong(0);
    private final Lock groupLock = new ReentrantLock(true);
    private final Condition condition = groupLock.newCondition();

    @Override public Group async(final Runnable block, Queue queue) {
        // enter runs before submitting, so an await right after async cannot miss the task; leave
        // sits in finally so a block that throws still counts down.
        enter();
        queue.async(new Runnable() {
            @Override public void run() {
                try {
                    block.run();
                } finally {
                    leave();
                }
            }
        });

        return this;
    }

    @Override public Group enter() {
        groupLock.lock();
        refCount.getAndIncrement();
        groupLock.unlock();
        return this;
    }

    @Override public Group leave() {
        groupLock.lock();
        refCount.getAndDecrement();
        condition.signalAll();
        groupLock.unlock();
        return this;
    }

    @Override public void await() {
        boolean interrupted = false;
        groupLock.lock();

        // The count is checked again after each wake-up, because every leave wakes all waiters
        // whatever the remaining count. An interrupt does not end the wait; it is restored after.
        while (refCount.get() > 0) {
            try {
                condition.await();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }

        groupLock.unlock();
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override public void notify(Runnable block, Queue queue) {
        // Blocks the calling thread until the count reaches zero and only then posts block; the
        // block is not registered to run later.
        await();

        queue.async(block);
    }
}
