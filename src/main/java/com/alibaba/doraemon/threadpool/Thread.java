package com.alibaba.doraemon.threadpool;

import android.os.Handler;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.ProgressCallable;
import java.util.concurrent.Callable;

/**
 * A task runner of the shared pool: runs tasks by priority, optionally in a named group whose concurrency is limited and which can be paused, resumed or cancelled together.
 */
public interface Thread {
    void start(Runnable runnable);

    void start(String taskName, Runnable runnable);

    void start(Callable<?> callable, Handler.Callback callback);

    void start(String taskName, Callable<?> callable, Handler.Callback callback);

    void start(ProgressCallable<?> callable);

    void cancel(boolean mayInterruptIfRunning);

    void setPriority(Priority priority);

    void addThread2Group(String groupName);

    void removeThreadFromGroup(String groupName);

    void cancelGroupThread(boolean mayInterruptIfRunning);

    void pauseGroupThread();

    void resumeGroupThread();

    void setGroupConcurrents(int concurrents);

    String dumpThreadStatus();

    boolean isCancelled();

    String getGroupName();

    Priority getPriority();
}
