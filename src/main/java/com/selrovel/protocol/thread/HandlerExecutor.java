/*
 * Runs posted work in order on one background HandlerThread, created and started when the executor
 * is built; delayed posts wait on that thread's Looper, and cancelling removes pending posts of
 * that runnable.
 */
package com.selrovel.protocol.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerExecutor extends TaskExecutor{
	Handler handler ;
	public HandlerExecutor() {
		HandlerThread thread = new HandlerThread("ioWorker");
		// The thread must be started before getLooper is called, because the Looper is only
		// created once the thread runs.
		thread.start();
		handler = new Handler(thread.getLooper());
	}
	
	@Override
	protected void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    protected void postRunnableDelayed(Runnable runnable, long delayMS) {
        handler.postDelayed(runnable, delayMS);
    }
	
	@Override
	public void cancelRunnable(Runnable task) {
		handler.removeCallbacks(task);
	}

}
