/*
 * Adapts a single task to the thread interface by submitting it, with a group name and priority,
 * to the shared ThreadManager singleton. Each instance starts at most once: every start overload
 * does nothing after the first, and group membership can only change before starting. Runnables
 * are wrapped in ThreadManager.TaskWrapper and callables are submitted as they are. The submitted
 * object is kept in task so that cancel and isCancelled can refer to it later, and the group
 * operations act on whatever groupName holds when they are called.
 */
package com.alibaba.wukong.im;

import android.os.Handler;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.ProgressCallable;

import java.util.concurrent.Callable;

public class GroupThread implements com.alibaba.doraemon.threadpool.Thread
{
  /**
   * The object handed to ThreadManager; it stays null until a start overload runs.
   */
  private Callable<?> task;
  private boolean started = false;
  /**
   * Read when the task is started; a later setPriority changes this field and what getPriority
   * returns, but not the value already passed to startTask.
   */
  private Priority priority = Priority.NORMAL;
  private String groupName = null;

  @Override
  public void start(Runnable runnable)
  {
    if (!this.started) {
      // A plain Runnable has no result callback, so the wrapper is given null.
      this.task = new ThreadManager.TaskWrapper(runnable, null);
      ThreadManager.getInstance().startTask(resolveTaskName(runnable), this.task, null, this.groupName, this.priority);
      this.started = true;
    }
  }

  @Override
  public void start(String taskName, Runnable runnable) {
    if (!this.started) {
      this.task = new ThreadManager.TaskWrapper(runnable, null);
      ThreadManager.getInstance().startTask(taskName, this.task, null, this.groupName, this.priority);
      this.started = true;
    }
  }

  @Override
  public void start(Callable<?> callable, Handler.Callback callback)
  {
    if (!this.started) {
      this.task = callable;
      ThreadManager.getInstance().startTask(resolveTaskName(callable), this.task, callback, this.groupName, this.priority);
      this.started = true;
    }
  }

  @Override
  public void start(String taskName, Callable<?> callable, Handler.Callback callback) {
    if (!this.started) {
      this.task = callable;
      ThreadManager.getInstance().startTask(taskName, callable, callback, this.groupName, this.priority);
      this.started = true;
    }
  }

  @Override
  public void start(ProgressCallable<?> callable)
  {
    if (!this.started) {
      this.task = callable;
      // The ProgressCallable is passed as both the task and its own callback, and its class name
      // is used as the task name instead of resolveTaskName.
      ThreadManager.getInstance().startTask(callable.getClass().getName(), callable, callable, this.groupName, this.priority);
      this.started = true;
    }
  }

  @Override
  public void cancel(boolean mayInterruptIfRunning)
  {
    ThreadManager.getInstance().cancelTask(this.task, mayInterruptIfRunning);
  }

  @Override
  public void setPriority(Priority priority)
  {
    this.priority = priority;
  }

  @Override
  public void addThread2Group(String groupName) {
    // Ignored once started, because the group name was already passed to startTask.
    if (!this.started)
      this.groupName = groupName;
  }

  @Override
  public void removeThreadFromGroup(String groupName)
  {
    if (!this.started)
      this.groupName = null;
  }

  @Override
  public void cancelGroupThread(boolean mayInterruptIfRunning)
  {
    ThreadManager.getInstance().cancelGroup(this.groupName, mayInterruptIfRunning);
  }

  @Override
  public void pauseGroupThread()
  {
    ThreadManager.getInstance().pauseGroup(this.groupName);
  }

  @Override
  public void resumeGroupThread()
  {
    ThreadManager.getInstance().resumeGroup(this.groupName);
  }

  @Override
  public void setGroupConcurrents(int concurrents)
  {
    ThreadManager.getInstance().setGroupConcurrents(this.groupName, concurrents);
  }

  @Override
  public String dumpThreadStatus()
  {
    return ThreadManager.getInstance().dumpThreadStatus();
  }

  @Override
  public boolean isCancelled()
  {
    return ThreadManager.getInstance().isCancelled(this.task);
  }

  @Override
  public String getGroupName()
  {
    return this.groupName;
  }

  @Override
  public Priority getPriority()
  {
    return this.priority;
  }

  /**
   * When toString has the form "Trace:name", the text after the colon is returned, so
   * "Trace:upload" gives "upload". A string such as "Trace:a:b" splits into three parts and falls
   * back to the class name, as does any string not starting with "Trace".
   */
  private String resolveTaskName(Runnable runnable)
  {
    String name = runnable.toString();

    if ((name != null) && (name.startsWith("Trace"))) {
      String[] tranceArray = name.split(":");

      if ((tranceArray != null) && (tranceArray.length == 2)) {
        return tranceArray[1];
      }
    }

    return runnable.getClass().getName();
  }

  /**
   * Applies the same naming rule as the Runnable overload to the callable's toString.
   */
  private String resolveTaskName(Callable<?> callable) {
    String name = callable.toString();

    if ((name != null) && (name.startsWith("Trace"))) {
      String[] tranceArray = name.split(":");
      if ((tranceArray != null) && (tranceArray.length == 2)) {
        return tranceArray[1];
      }
    }

    return callable.getClass().getName();
  }
}
