/*
 * Runs one LoopTask repeatedly: while NORMAL it sleeps about two seconds before each run, while
 * SUSPEND it blocks until resumeLoop or shutDown, and it exits once it reads SHUTDOWN. The status
 * is an AtomicInteger that the loop reads and other threads set; pause, resumeLoop and shutDown
 * synchronize on this thread for wait and notify.
 */
package com.taobao.tao.amp.core.loopthread;

import com.taobao.tao.amp.utils.AmpLog;

import java.util.concurrent.atomic.AtomicInteger;

public class LoopThread extends Thread {

	private final static int SHUTDOWN = -1;
	private final static int NORMAL = 0;
	private final static int SUSPEND = 1;
	private LoopTask mLoopTask;

	public static final String TAG = "amp_sdk:LoopThread";

	private AtomicInteger mRunningStatus = new AtomicInteger(NORMAL);

	public LoopThread(LoopTask loopTask) {
		this.mLoopTask = loopTask;
		this.setName(TAG);
	}

	@Override
	public void run() {
		while (mRunningStatus.get() != SHUTDOWN) {
			try {
				if (mRunningStatus.get() == NORMAL) {
					sleep(2000L);
				} else if (mRunningStatus.get() == SUSPEND) {
					pause();
				}
				// Status is not checked again here, so the task also runs once after a pause ends,
				// including one ended by shutDown.
				mLoopTask.run();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	synchronized private void pause() {
		try {
			while (mRunningStatus.get() == SUSPEND) {
				wait();
			}
		} catch (InterruptedException e) {
			AmpLog.Loge(LoopThread.TAG, "InterruptedException");
		}
	}

	@Override
	synchronized public void start() {
		this.mRunningStatus.getAndSet(NORMAL);
		super.start();
	}

	public void pauseLoop() {
		// This is not synchronized, so it takes effect at the next loop check, after the current
		// sleep and task run.
		mRunningStatus.getAndSet(SUSPEND);
	}

	synchronized public void resumeLoop() {
		mRunningStatus.getAndSet(NORMAL);
		notify();
	}

	synchronized public void shutDown() {
		mRunningStatus.getAndSet(SHUTDOWN);
		notifyAll();
	}

	public LoopTask getLoopTask() {
		return mLoopTask;
	}

}
