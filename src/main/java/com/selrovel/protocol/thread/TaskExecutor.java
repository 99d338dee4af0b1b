/*
 * Runs Task objects once through execute or repeatedly through schedule. A task with signalThread
 * set gets its own Thread, or its own single-thread scheduled executor that is kept in a list
 * until the task stops. Any other task is handed to the subclass's postRunnable and
 * postRunnableDelayed. Repeating work reposts itself after each run until the task's stop flag is
 * set, and errors thrown by a run are logged instead of passed on.
 */
package com.selrovel.protocol.thread;

import android.annotation.TargetApi;
import android.os.Build;

import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

@TargetApi(value = Build.VERSION_CODES.FROYO)
public abstract class TaskExecutor{
	
	protected Logger logger = LogManager.getSdkLogger();
	/**
	 * Holds the scheduled executors that schedule creates; each one removes itself from this list
	 * when its task is found stopped.
	 */
	private List<ExecutorService> executors = Collections.synchronizedList(new ArrayList<ExecutorService>());
	
	public void execute(final Task task) {
		if(task.signalThread){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Here delay is waited only once, as a sleep on the new thread before the
						// single run.
						if(task.delay > 0){
							Thread.sleep(task.delay);
						}
						task.run();
					}catch(Throwable t){
						logger.error("[IO] " + task.name + " error", t);
					}
				}
			}, task.name);
			thread.start();
		}else{
			if(task.delay > 0){
	    		postRunnableDelayed(task, task.delay);
	    	}else {
	    		postRunnable(task);
	    	}		
		}
	}
	
	protected abstract void postRunnable(Runnable runnable) ;

    protected abstract void postRunnableDelayed(Runnable runnable, long delayMS) ;
	
    public abstract void cancelRunnable(Runnable task) ;
    
	public void schedule(final Task task) {
		if(task.signalThread) {
			final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					thread.setName(task.name);
					return thread;
				}
			});
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					// Stop is checked before each run, so a stopped task shuts its executor down
					// the next time it is reached, not at once.
					if(task.stop){
						service.shutdown();
						executors.remove(service);
						logger.info("[IO] " + task.name + " shutdown");
						return;
					}
					try{
						task.run();
					}catch(Exception e){
						logger.error("[IO] " + task.name + " error", e);
					}
					// Rescheduling after the run makes delay the gap between runs: with a 100 ms
					// delay and a 30 ms run, runs start about 130 ms apart.
					if(task.delay > 0){
						service.schedule(this, task.delay, TimeUnit.MILLISECONDS);
					}else{
						service.submit(this);
					}
				}
			};
			executors.add(service);
			// This path uses delay for the first run as well and never reads firstDelay.
			if(task.delay > 0) {
				service.schedule(runnable, task.delay, TimeUnit.MILLISECONDS);
			}else{
				service.submit(runnable);
			}
		} else {
			if(task.delay > 0) {
				// The first run waits firstDelay and later ones wait delay; with Task(name, 500)
				// both are 500 ms.
				postRunnableDelayed(new Runnable() {
					@Override
					public void run() {
						runTaskSafely(task);
						if(!task.isStop()){
							postRunnableDelayed(this, task.delay);
						}
					}
				}, task.firstDelay);
			} else {
				// This branch reposts until stop is set; runTaskSafely skips the run once stop
				// is set.
				postRunnable(new Runnable() {
					@Override
					public void run() {
						runTaskSafely(task);
						if(!task.isStop()){
							postRunnable(this);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Skips the run if stop was already set by the time a queued repost comes up.
	 */
	private void runTaskSafely(Task task) {
		if(!task.stop) {
			try {
				task.run();
			}catch(Exception e) {
				logger.error("[IO] " + task.name + " error", e);
			}
		}
	}

	public static abstract class Task implements Runnable {
		
		public String name;
		public long delay;
		public long firstDelay;
		public boolean signalThread;
		/**
		 * Set by stop(); the repeating loops in schedule read it to end the repeat.
		 */
		public boolean stop = false;
		
		public Task(String name){
			this.name = name;
		}
		
		protected Task(String name, long delay, long firstDelay, boolean signalThread) {
			this.name = name;
			this.delay = delay;
			this.firstDelay = firstDelay;
			this.signalThread = signalThread;
		}
		
		/**
		 * Leaves delay and firstDelay at zero, so schedule reposts this task with no wait between
		 * runs.
		 */
		public Task(String name, boolean signalThread) {
			this.name = name;
			this.signalThread = signalThread;
		}
		
		/**
		 * Uses delay as firstDelay too and leaves signalThread false, so the task goes through the
		 * subclass's posting.
		 */
		public Task(String name, long delay){
			this(name, delay, delay, false);
		}
		
		public Task(String name, long delay, long firstDelay){
			this(name, delay, firstDelay, false);
		}
		
		public Task(String name, long delay, boolean signalThread){
			this(name, delay, delay, signalThread);
		}
		
		public void stop(){
			stop = true;
		}
		
		public boolean isStop(){
			return stop;
		}
		
		@Override
		public String toString() {
			return "Task{" +
		              "name='" + name + '\'' +
		              ", delay=" + delay +
		              ", signalThread=" + signalThread +
		              ", stop=" + stop +
		              '}';
		}
	}
}
