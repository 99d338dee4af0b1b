/*
 * Singleton that runs each Task once, after its delay, on a single daemon scheduler thread. Tasks
 * are keyed by task id, so an id has at most one pending run. removeTask cancels a pending run
 * without interrupting one that has started.
 */
package android.taobao.apirequest;

import android.taobao.taskmanager.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the deferred-answer retries of API calls: each task runs once its timeout (seconds) has
 * passed, unless it was removed before.
 */
public class AsyncMtopTaskMgr {

    private static final AsyncMtopTaskMgr INSTANCE = new AsyncMtopTaskMgr();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "AsyncMtopTaskMgr");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> tasks = new ConcurrentHashMap<String, ScheduledFuture<?>>();

    public static AsyncMtopTaskMgr getInstance() {
        return INSTANCE;
    }

    public boolean addTask(final String taskId, final Task task, int timeoutSeconds) {
        // A duplicate id is refused, and the scheduled run keeps its place.
        if (taskId == null || task == null || tasks.containsKey(taskId)) {
            return false;
        }
        synchronized (tasks) {
            tasks.put(taskId, scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (tasks) {
                        // The entry is removed before task.call, so the task may schedule itself
                        // again under the same id.
                        tasks.remove(taskId);
                    }
                    task.call();
                }
            }, Math.max(0, timeoutSeconds), TimeUnit.SECONDS));
        }
        return true;
    }

    public void removeTask(String taskId) {
        ScheduledFuture<?> f = taskId == null ? null : tasks.remove(taskId);
        if (f != null) {
            // false: a task that is already running is left to finish.
            f.cancel(false);
        }
    }
}
