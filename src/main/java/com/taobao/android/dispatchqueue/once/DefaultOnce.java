/*
 * Runs a block at most once across threads using an atomic state: 0 not started, 1 running, 2
 * done. The caller that moves 0 to 1 runs the block. Callers that see 1 wait on the condition
 * until it finishes, and later callers return at once.
 */
package com.taobao.android.dispatchqueue.once;

import com.taobao.android.dispatchqueue.Once;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Once 默认实现
 */
public class DefaultOnce implements Once {

    private AtomicInteger state = new AtomicInteger(0);

    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();


    @Override
    public void once(Runnable block) {

        if (state.compareAndSet(0, 1)) {
            try {
                block.run();
            } finally {
                // Set to 2 even when the block throws, so a failed block is never retried and
                // waiting callers are still released.
                state.set(2);

                try {
                    lock.lock();
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
            }

        } else if (state.get() == 1) {
            try {
                lock.lock();
                // Rechecked under the lock because the runner may have set 2 and signalled between
                // the outer check and lock acquisition, and waiting then would never end.
                if (state.get() == 1) {
                    condition.awaitUninterruptibly();
                }
            } finally {
                lock.unlock();
            }
        }
    }


}
