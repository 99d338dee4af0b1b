/*
 * Keeps an ordered list of open activities, oldest first, capped at five entries, and notifies an
 * optional IActivityMonitor of additions and removals. addActivity appends and, past the cap,
 * finishes and drops one older entry that is not a MainActivity. removeActivity drops the first
 * matching entry. Static helpers fetch the application-wide instance from IShoppingApplication and
 * delegate to instance methods that finish activities by class, finish all but MainActivity, or
 * finish all and kill the process.
 */
package com.taobao.ishopping.base;

import android.app.Activity;
import android.content.Context;

import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.activity.MainActivity;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.statistic.TBS;

import java.util.Iterator;
import java.util.LinkedList;

public class ActivityManager {

	/**
	 * Index 0 is the oldest entry and the last index the newest; getmActivityMap hands callers
	 * this live list.
	 */
	private LinkedList<ActivityModel> mActivityMap = new LinkedList<ActivityModel>();

	private static final short MAX_STACK_SIZE = 5;

	private IActivityMonitor mActivityMonitor;

	/**
	 * 设置界面的监听类
	 */
	public void setActivityMonitor(IActivityMonitor activityMonitor) {
		mActivityMonitor = activityMonitor;
	}

	public void addActivity(String name, Activity act) {
		mActivityMap.addLast(new ActivityModel(name, act));
		// Adding a sixth activity leaves six entries, so eviction starts at index 1 and keeps
		// index 0 where it can. The monitor is called after eviction and so sees the trimmed size.
		if (mActivityMap.size() > MAX_STACK_SIZE) {
			popActivity(1);
		}
		if (mActivityMonitor != null) {
			mActivityMonitor.onAddActivity(act);
		}
	}

	public Activity getActivity(String name) {
		for (ActivityModel model : mActivityMap) {
			if (model.getName().equals(name)) {
				return model.getActivity();
			}
		}
		return null;
	}

	private void popActivity(int index) {
		Activity activity = getActivityByIndex(index);
		// A null or MainActivity entry at index is never finished. Instead the first other entry,
		// scanning from index 0, that is non-null and not a MainActivity is finished and removed;
		// if there is none, the list stays over the cap.
		if (activity != null && !(activity instanceof MainActivity)) {
			activity.finish();
			mActivityMap.remove(index);
		} else {
			// activity是MainActivity，寻找其他的activity
			final int count = mActivityMap.size();
			for (int i = 0; i < count; i++) {
				if (i == index) {
					continue;
				}
				activity = mActivityMap.get(i).getActivity();
				if (activity != null && !(activity instanceof MainActivity)) {
					activity.finish();
					mActivityMap.remove(i);
					break;
				}
			}
		}

	}

	public void printActivityList() {

		int index = 0;
		for (ActivityModel model : mActivityMap) {
			LogTimber.e("index: " + index + " : " + model.getActivity());
			index++;
		}
	}

	public Activity getActivityByIndex(int index) {
		int len = mActivityMap.size();
		if (len > index) {
			ActivityModel model = mActivityMap.get(index);
			return model.getActivity();
		}
		return null;
	}

	public static void removeActivity(Context c, String name, Activity activity) {
		// Only the activity argument is used.
		IShoppingApplication.getActivityManager().removeActivity(activity);
	}

	public void removeActivity(Activity activity) {
		boolean isRemove = false;
		for (Iterator<ActivityModel> it = mActivityMap.iterator(); it.hasNext();) {
			ActivityModel model = (ActivityModel) it.next();
			// Only the first matching entry is removed, and the monitor is told only when one was
			// found.
			if (activity.equals(model.getActivity())) {
				it.remove();
				isRemove = true;
				break;
			}
		}
		if (isRemove) {
			if (mActivityMonitor != null) {
				mActivityMonitor.onRemoveActivity(activity);
			}
		}

	}

	public static void killMyProcess(Context context) {
		IShoppingApplication.getActivityManager().killMyProcess();
	}

	public void killMyProcess() {
		for (ActivityModel model : mActivityMap) {
			model.getActivity().finish();
		}
		mActivityMap.clear();
		// Activities are finished and the list cleared before statistics shut down and the current
		// process is killed.
		TBS.uninit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static Activity getTopActivity() {
		ActivityManager manager = IShoppingApplication.getActivityManager();
		// Needs a non-empty list: with zero entries get(-1) throws IndexOutOfBoundsException.
		return manager.getActivity(manager.size() - 1);
	}

	public Activity getActivity(int index) {
		return mActivityMap.get(index).getActivity();
	}

	public static void gotoHomeActivity(Context context) {

	}

	public static void clearExceptMain() {
		IShoppingApplication.getActivityManager().clearLeftMain();
	}

	private void clearLeftMain() {
		for (ActivityModel model : mActivityMap) {
			// Entries are finished but stay in the list here.
			if (!(model.getActivity() instanceof MainActivity))
				model.getActivity().finish();
		}
	}

	public int size() {
		return mActivityMap.size();
	}

	public static void finishActivityByClass(Context context, Class c) {
		IShoppingApplication.getActivityManager().finishActivityByClass(c);
	}

	public LinkedList<ActivityModel> getmActivityMap() {
		return mActivityMap;
	}

	public void setmActivityMap(LinkedList<ActivityModel> activity_map) {
		this.mActivityMap = activity_map;
	}

	public void finishActivityByClass(Class<? extends Activity> cs) {
		for (ActivityModel model : mActivityMap) {
			// Classes must match exactly, so subclasses of cs are not finished; entries stay in
			// the list.
			if (model.getActivity().getClass() == cs)
				model.getActivity().finish();
		}
	}

}
