package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.doraemon.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The shared pool behind the "THREAD" module: tasks run by priority (IMMEDIATE first, then in
 * start order); a task of a named group waits while its group is paused or already runs as many
 * tasks as the group may run at once (1 unless set). A finished task's result, or the exception
 * it threw, goes to its callback on the main thread (message obj). In the background the pool
 * runs fewer threads.
 */
public class ThreadManager {
    private static final int FOREGROUND_THREADS = 4;
    private static final int BACKGROUND_THREADS = 2;
    private static final ThreadManager sInstance = new ThreadManager();

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(FOREGROUND_THREADS, FOREGROUND_THREADS,
            30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong mSeq = new AtomicLong();
    private final Map<Callable<?>, Task> mTasks = new HashMap<Callable<?>, Task>();
    private final Map<String, Group> mGroups = new HashMap<String, Group>();

    /** A Runnable as a Callable that returns the given result. */
    public static class TaskWrapper<V> implements Callable<V> {
        private final Runnable runnable;
        private final V result;

        public TaskWrapper(Runnable runnable, V result) {
            this.runnable = runnable;
            this.result = result;
        }

        @Override
        public V call() {
            runnable.run();
            return result;
        }

        @Override
        public String toString() {
            return runnable.toString();
        }
    }

    private static class Group {
        int concurrents = 1;
        int running;
        boolean paused;
        final LinkedList<Task> waiting = new LinkedList<Task>();
    }

    private class Task extends FutureTask<Object> implements Comparable<Task> {
        final String name;
        final Callable<?> callable;
        final Handler.Callback callback;
        final String group;
        final Priority priority;
        final long seq = mSeq.incrementAndGet();

        @SuppressWarnings("unchecked")
        Task(String name, Callable<?> callable, Handler.Callback callback, String group, Priority priority) {
            super((Callable<Object>) callable);
            this.name = name;
            this.callable = callable;
            this.callback = callback;
            this.group = group;
            this.priority = priority == null ? Priority.NORMAL : priority;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.priority.ordinal() - priority.ordinal();
            return byPriority != 0 ? byPriority : Long.compare(seq, other.seq);
        }

        @Override
        protected void done() {
            finished(this);
            if (callback != null && !isCancelled()) {
                Object result = null;
                try {
                    result = get();
                } catch (ExecutionException e) {
                    result = e.getCause();
                } catch (Exception ignored) {
                }
                final Message message = Message.obtain();
                message.obj = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleMessage(message);
                    }
                });
            }
        }
    }

    public static ThreadManager getInstance() {
        return sInstance;
    }

    public void startTask(String name, Callable<?> callable, Handler.Callback callback, String groupName,
                          Priority priority) {
        Task task = new Task(name, callable, callback, groupName, priority);
        synchronized (this) {
            mTasks.put(callable, task);
            if (groupName != null) {
                Group group = group(groupName);
                if (group.paused || group.running >= group.concurrents) {
                    group.waiting.add(task);
                    return;
                }
                group.running++;
            }
        }
        mExecutor.execute(task);
    }

    private Group group(String name) {
        Group group = mGroups.get(name);
        if (group == null) {
            group = new Group();
            mGroups.put(name, group);
        }
        return group;
    }

    private void finished(Task task) {
        List<Task> next = new ArrayList<Task>();
        synchronized (this) {
            mTasks.remove(task.callable);
            if (task.group != null) {
                Group group = mGroups.get(task.group);
                if (group != null) {
                    boolean neverRan = group.waiting.remove(task);
                    if (!neverRan && group.running > 0) {
                        group.running--;
                    }
                    pollGroup(group, next);
                }
            }
        }
        for (Task t : next) {
            mExecutor.execute(t);
        }
    }

    private void pollGroup(Group group, List<Task> out) {
        while (!group.paused && group.running < group.concurrents && !group.waiting.isEmpty()) {
            group.running++;
            out.add(group.waiting.removeFirst());
        }
    }

    public void cancelTask(Callable<?> callable, boolean mayInterruptIfRunning) {
        Future<?> task;
        synchronized (this) {
            task = mTasks.get(callable);
        }
        if (task != null) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    public synchronized boolean isCancelled(Callable<?> callable) {
        Task task = mTasks.get(callable);
        return task != null && task.isCancelled();
    }

    public void cancelGroup(String groupName, boolean mayInterruptIfRunning) {
        List<Task> tasks = new ArrayList<Task>();
        synchronized (this) {
            for (Task t : mTasks.values()) {
                if (groupName != null && groupName.equals(t.group)) {
                    tasks.add(t);
                }
            }
        }
        for (Task t : tasks) {
            t.cancel(mayInterruptIfRunning);
        }
    }

    public synchronized void pauseGroup(String groupName) {
        if (groupName != null) {
            group(groupName).paused = true;
        }
    }

    public void resumeGroup(String groupName) {
        List<Task> next = new ArrayList<Task>();
        synchronized (this) {
            if (groupName == null) {
                return;
            }
            Group group = group(groupName);
            group.paused = false;
            pollGroup(group, next);
        }
        for (Task t : next) {
            mExecutor.execute(t);
        }
    }

    public void setGroupConcurrents(String groupName, int concurrents) {
        List<Task> next = new ArrayList<Task>();
        synchronized (this) {
            if (groupName == null || concurrents < 1) {
                return;
            }
            Group group = group(groupName);
            group.concurrents = concurrents;
            pollGroup(group, next);
        }
        for (Task t : next) {
            mExecutor.execute(t);
        }
    }

    public void setBackground(boolean background) {
        int threads = background ? BACKGROUND_THREADS : FOREGROUND_THREADS;
        if (threads < mExecutor.getCorePoolSize()) {
            mExecutor.setCorePoolSize(threads);
            mExecutor.setMaximumPoolSize(threads);
        } else {
            mExecutor.setMaximumPoolSize(threads);
            mExecutor.setCorePoolSize(threads);
        }
    }

    public synchronized String dumpThreadStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append("active=").append(mExecutor.getActiveCount()).append(" queued=").append(mExecutor.getQueue().size());
        for (Map.Entry<String, Group> e : mGroups.entrySet()) {
            sb.append(" [").append(e.getKey()).append(" running=").append(e.getValue().running)
                    .append(" waiting=").append(e.getValue().waiting.size())
                    .append(e.getValue().paused ? " paused" : "").append(']');
        }
        return sb.toString();
    }
}
