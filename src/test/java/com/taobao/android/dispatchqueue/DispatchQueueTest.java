/*
 * Tests the scheduling guarantees of the dispatch queue library. Serial queues run one task at a
 * time in submission order, and concurrent queues overlap tasks. The global background queue is
 * serial, while the high-priority one is concurrent. Further tests cover a task seeing its own
 * queue, a group waiting for every task including one that throws, a once block running a single
 * time, and every thread waiting on a group waking when it drains. maxOverlap measures concurrency
 * by counting how many tasks are inside their sleep at the same moment.
 */
package com.taobao.android.dispatchqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DispatchQueueTest {

    /** Submits five short tasks and returns the most that ran at the same time. */
    private static int maxOverlap(Queue queue, List<Integer> order) throws Exception {
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger max = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(5);
        // Tasks append their index when they finish, so a serial queue leaves 0 to 4 in order;
        // callers that read the order pass a synchronized list because tasks run on pool threads.
        final List<Integer> log = order;
        for (int i = 0; i < 5; i++) {
            final int index = i;
            queue.async(new Runnable() {
                @Override
                public void run() {
                    // running counts the tasks currently inside run(), and max keeps the highest
                    // value reached, so a serial queue yields 1 and any overlap yields 2 or more.
                    int now = running.incrementAndGet();
                    max.accumulateAndGet(now, Math::max);
                    try {
                        // The 30 ms sleep keeps each task in flight long enough for a concurrent
                        // queue's tasks to overlap.
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        // keeps going
                    }
                    log.add(index);
                    running.decrementAndGet();
                    done.countDown();
                }
            });
        }
        // The global background queue may wait up to 5 s before it starts the next task
        // (GlobalQueueProcessor.blockingOrShutdown), so five tasks get far more than that.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return max.get();
    }

    @Test
    public void serialQueuesRunOneTaskAtATimeInOrderAndConcurrentOnesInParallel() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        Queue serial = DispatchUtil.createQueue("serial", QueueType.SERIAL);
        assertEquals(1, maxOverlap(serial, order));
        // Each index finishes before the next one starts, so the log equals submission order.
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4), order);

        Queue concurrent = DispatchUtil.createQueue("concurrent", QueueType.CONCURRENT);
        assertTrue(maxOverlap(concurrent, new ArrayList<Integer>()) > 1);

        Queue background = DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND);
        assertEquals(QueueType.SERIAL, background.getType());
        assertEquals(1, maxOverlap(background, Collections.synchronizedList(new ArrayList<Integer>())));
        assertTrue(maxOverlap(DispatchUtil.getGlobalQueue(GlobalQueuePriority.HIGH),
                Collections.synchronizedList(new ArrayList<Integer>())) > 1);

        serial.destroy(1, TimeUnit.SECONDS);
        assertEquals(QueueState.DESTROYED, serial.getState());
    }

    @Test
    public void aTaskSeesTheQueueItRunsOn() throws Exception {
        final Queue queue = DispatchUtil.createQueue("current", 1);
        // sync runs the callable on the queue and hands its result back to this thread, so
        // getCurrentQueue inside it must return this exact queue object, which the == check below
        // confirms.
        Queue seen = queue.sync(new java.util.concurrent.Callable<Queue>() {
            @Override
            public Queue call() {
                return DispatchUtil.getCurrentQueue();
            }
        });
        assertTrue(seen == queue);
        // The delayed async returns a future; waiting 2 s covers the 50 ms delay with room to
        // spare.
        assertEquals(Integer.valueOf(7), queue.async(new java.util.concurrent.Callable<Integer>() {
            @Override
            public Integer call() {
                return 7;
            }
        }, 50, TimeUnit.MILLISECONDS).get(2, TimeUnit.SECONDS));
    }

    @Test
    public void aGroupWaitsForAllItsTasksEvenAFailingOneAndOnceRunsOnce() throws Exception {
        final Queue queue = DispatchUtil.createQueue("group", QueueType.CONCURRENT);
        final AtomicInteger finished = new AtomicInteger();
        Group group = DispatchUtil.createGroup();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // The tasks sleep 0, 20 and 40 ms, so they finish at different times; task 1 throws
            // after it has counted.
            group.async(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20 * index);
                    } catch (InterruptedException e) {
                        // keeps going
                    }
                    finished.incrementAndGet();
                    if (index == 1) {
                        throw new IllegalStateException("task fails");
                    }
                }
            }, queue);
        }
        // await returned, and the count of 3 then shows that all three tasks ran, including the
        // one that threw.
        group.await();
        assertEquals(3, finished.get());

        final Once once = DispatchUtil.createOnce();
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch all = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            queue.async(new Runnable() {
                @Override
                public void run() {
                    // Four tasks on the concurrent queue reach once, possibly together; runs must
                    // still end at 1.
                    once.once(new Runnable() {
                        @Override
                        public void run() {
                            runs.incrementAndGet();
                        }
                    });
                    // Counted after each once call returns, so the latch releases only after every
                    // task has passed through once.
                    all.countDown();
                }
            });
        }
        assertTrue(all.await(5, TimeUnit.SECONDS));
        assertEquals(1, runs.get());
    }

    @Test
    public void everyWaiterOfAGroupReturnsWhenItDrains() throws Exception {
        // enter() opens the group without a task, so it stays undrained until the leave() below,
        // and both waiters block on it.
        final Group group = DispatchUtil.createGroup().enter();
        final CountDownLatch returned = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            Thread waiter = new Thread(new Runnable() {
                @Override
                public void run() {
                    group.await();
                    returned.countDown();
                }
            });
            // Daemon so that a waiter stuck in await cannot keep the JVM alive if the test fails.
            waiter.setDaemon(true);
            waiter.start();
        }
        // Gives both waiters time to reach await before the group drains, so the test checks that
        // blocked waiters wake rather than an already-drained group.
        Thread.sleep(200);
        group.leave();
        assertTrue(returned.await(5, TimeUnit.SECONDS));
    }
}
