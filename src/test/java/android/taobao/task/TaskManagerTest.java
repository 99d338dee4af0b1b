/*
 * Checks that adding two instances of one task class with the same delay leads to a single run
 * once the task alarm's broadcast is delivered by hand.
 */
package android.taobao.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.taobao.common.SDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /**
     * Static, so that every CountTask instance counts into the same total.
     */
    static final AtomicInteger runs = new AtomicInteger();

    public static class CountTask extends Task {
        @Override
        public void onTask() {
            runs.incrementAndGet();
        }
    }

    @Test
    public void aTaskClassAddedTwiceWithADelayRunsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskManager manager = TaskManager.getInstance(app);
        manager.addTask(new CountTask(), 1000);
        manager.addTask(new CountTask(), 1000);
        // the alarm's broadcast runs every task due within 30 s, each on its own thread
        manager.onReceive(app, new Intent("action_start_task_msg" + SDKConfig.getInstance().getGlobalAppkey()));
        // Polls up to about 2 s for the first run, then waits 200 ms more so that a second run on
        // another thread would still be counted.
        for (int i = 0; i < 200 && runs.get() == 0; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertEquals(1, runs.get());
    }
}
