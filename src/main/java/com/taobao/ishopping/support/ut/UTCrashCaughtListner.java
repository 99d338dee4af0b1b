/*
 * Supplies extra fields to the crash reporter when an uncaught exception is reported.
 * onCrashCaught builds a map holding the current activity stack, the CPU name, the app signature
 * and the recent lifecycle trail. The two text fields are built by private helpers that join names
 * with CRLF and swallow any exception, so a failure in one of them still yields an empty string
 * rather than aborting the report.
 */
package com.taobao.ishopping.support.ut;

import android.app.Application;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.common.util.CollectionUtils;
import com.taobao.ishopping.common.util.DeviceUtils;
import com.taobao.ishopping.common.util.DigestUtils;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.AppActivityManagerService;
import com.taobao.ishopping.service.ModuleService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UTCrashCaughtListner implements IUTCrashCaughtListener {

	/**
	 * Separator placed between entries, never after the last one, in both the activity stack and
	 * the lifecycle strings.
	 */
	private final static String ACTIVITY_STACK_JOINT_SYMBOL = "\r\n";

	/**
	 * Returns keys activityStack, cpu, signature and lifecycle. The two stack strings are empty
	 * when their sources are empty or fail, and the map is also logged before it is returned.
	 */
	@Override
	public Map<String, Object> onCrashCaught(Thread pThread, Throwable pException) {
		Map<String, Object> lMap = new HashMap<String, Object>();
		lMap.put("activityStack", getActivityStack());
		lMap.put("cpu", DeviceUtils.getCpuName());
		// Assumes the global context is an Application instance; the cast throws
		// ClassCastException otherwise, and it sits outside any try block.
		lMap.put("signature", DigestUtils
				.getSignature((Application) AppUtil.getAppGlobalContext()));
		lMap.put("lifecycle", getActivityLifecycle());

		LogTimber.d(lMap.toString());

		return lMap;
	}

	/**
	 * Looks up the activity manager service and joins each ActivityModel name in list order. For
	 * example, stacks [A, B] give "A\r\nB".
	 */
	private String getActivityStack() {
		StringBuilder sb = new StringBuilder();
		try {
			AppActivityManagerService appActivityManagerService = ModuleService
					.getService(AppActivityManagerService.class);
			LinkedList<AppActivityManagerService.ActivityModel> lActivityStacks = appActivityManagerService
					.getActivityStacks();
			// An empty or null list skips the loop and returns "".
			if (!CollectionUtils.isEmpty(lActivityStacks)) {
				for (int i = 0; i < lActivityStacks.size(); i++) {
					AppActivityManagerService.ActivityModel activityModel = lActivityStacks.get(i);
					sb.append(activityModel.name);
					if (i < lActivityStacks.size() - 1) {
						sb.append(ACTIVITY_STACK_JOINT_SYMBOL);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as the service lookup returning null, is only logged, and whatever
			// was appended before the failure is still returned.
			LogTimber.e(e.getMessage());
		}

		return sb.toString();
	}

	/**
	 * Reads the lifecycle monitor's live list and renders each entry as "activity-lifecycle",
	 * joined by CRLF; for example, entries (Main, onResume) and (Detail, onCreate) give
	 * "Main-onResume\r\nDetail-onCreate".
	 */
	private String getActivityLifecycle() {
		StringBuilder sb = new StringBuilder();
		try {
			LinkedList<UTActivityLifecycleMonitor.LifecycleModelModel> lifecycleLinked = UTActivityLifecycleMonitor
					.getInstance().getLifecycleLinked();
			if (!CollectionUtils.isEmpty(lifecycleLinked)) {
				for (int i = 0; i < lifecycleLinked.size(); i++) {
					UTActivityLifecycleMonitor.LifecycleModelModel lifecycleModelModel = lifecycleLinked
							.get(i);
					// A null name is rendered as the text "null" by string concatenation rather
					// than failing.
					sb.append(lifecycleModelModel.getActivityName() + "-"
							+ lifecycleModelModel.getLifecycleName());
					if (i < lifecycleLinked.size() - 1) {
						sb.append(ACTIVITY_STACK_JOINT_SYMBOL);
					}
				}
			}

		} catch (Exception e) {
			LogTimber.e(e.getMessage());
		}
		return sb.toString();
	}

}
