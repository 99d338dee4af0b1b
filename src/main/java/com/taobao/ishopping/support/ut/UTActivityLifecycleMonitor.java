/*
 * Keeps a bounded, in-memory trail of the most recent activity lifecycle events, recorded as pairs
 * of activity name and lifecycle name through a single shared instance. Each addLifecycle call
 * appends one entry and drops the oldest once the trail exceeds its cap. Crash reporting reads the
 * trail through getLifecycleLinked, and clear empties it.
 */
package com.taobao.ishopping.support.ut;

import java.util.LinkedList;

public class UTActivityLifecycleMonitor {

	/**
	 * Upper bound on retained entries: adding the 15th entry evicts the oldest, so the list never
	 * holds more than 14 after addLifecycle returns.
	 */
	private final static short MAX_STACK_SIZE = 14;

	private static UTActivityLifecycleMonitor sInstance = null;

	private LinkedList<LifecycleModelModel> mLifecycleLinked = new LinkedList<UTActivityLifecycleMonitor.LifecycleModelModel>();

	private UTActivityLifecycleMonitor() {

	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share one trail.
	 */
	public static UTActivityLifecycleMonitor getInstance() {
		if (sInstance == null) {
			sInstance = new UTActivityLifecycleMonitor();
		}
		return sInstance;
	}

	public void clear() {
		mLifecycleLinked.clear();
	}

	/**
	 * Appends at the tail and then trims the head, keeping chronological order. For example, with
	 * 14 entries present, a new one makes 15 and removeFirst brings it back to 14, discarding the
	 * earliest event.
	 */
	public void addLifecycle(String activityName, String lifecycleName) {
		mLifecycleLinked.addLast(new LifecycleModelModel(activityName,
				lifecycleName));
		if (mLifecycleLinked.size() > MAX_STACK_SIZE) {
			mLifecycleLinked.removeFirst();
		}
	}

	/**
	 * Returns the live list itself rather than a copy, so later addLifecycle or clear calls change
	 * what the caller holds.
	 */
	public LinkedList<LifecycleModelModel> getLifecycleLinked() {
		return mLifecycleLinked;
	}

	/**
	 * Declared as a non-static inner class, so each entry keeps a reference to its enclosing
	 * monitor and can only be built through a monitor instance.
	 */
	public class LifecycleModelModel {
		private String activityName;
		private String lifecycleName;

		public LifecycleModelModel(String activityName, String lifecycleName) {
			this.activityName = activityName;
			this.lifecycleName = lifecycleName;
		}

		public String getLifecycleName() {
			return lifecycleName;
		}

		public void setLifecycleName(String lifecycleName) {
			this.lifecycleName = lifecycleName;
		}

		public String getActivityName() {
			return activityName;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

	}
}
