/*
 * Gathers diagnostic text when a crash is caught and hands it back as a map of extra fields.
 * onCrashCaught records the activity stack, CPU name, signature and lifecycle trail, logs the map,
 * and returns it. The two private builders read lists held by the application object and join
 * their entries with CRLF. Each builder catches any exception, so a failure while reading still
 * yields a partial or empty string and the map is still returned.
 */
package com.taobao.ishopping.util;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.taobao.ishopping.ActivityLifecycleMonitor;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.base.ActivityModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UTCrashCaughtListner implements IUTCrashCaughtListener {

    /**
     * Put only between entries, never after the last one, so names A and B give A, CRLF, B.
     */
    private static final String ACTIVITY_STACK_JOINT_SYMBOL = "\r\n";

    @Override
    public Map<String, Object> onCrashCaught(Thread t, Throwable e) {
        Map<String, Object> mapinfo = new HashMap<String, Object>();
        mapinfo.put("activityStack", getActivityStack());
        mapinfo.put("cpu",DeviceUtils.getCpuName());
        mapinfo.put("signature",DigestUtils.getSignature());
        mapinfo.put("lifecycle",getActivityLifecycle());
        LogTimber.d(mapinfo.toString());
        return mapinfo;
    }

    /**
     * Joins activity names in list order. An empty list gives an empty string, and an exception
     * partway through keeps whatever was appended before it.
     */
    private String getActivityStack(){
        StringBuilder sb = new StringBuilder();
        try {
            LinkedList<ActivityModel> activitys = IShoppingApplication.getActivityManager().getmActivityMap();
            if (!CollectionUtils.isEmpty(activitys)) {
                for (int i = 0; i < activitys.size(); i++) {
                    ActivityModel activityModel = activitys.get(i);
                    sb.append(activityModel.getName());
                    if (i < activitys.size() - 1) {
                        sb.append(ACTIVITY_STACK_JOINT_SYMBOL);
                    }
                }
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
        return sb.toString();
    }

    private String getActivityLifecycle(){
        StringBuilder sb = new StringBuilder();
        try {
            LinkedList<ActivityLifecycleMonitor.LifecycleModelModel> lifecycleModelModels = IShoppingApplication.getActivityLifecycleMonitor().getmLifecycleLinked();
            if (!CollectionUtils.isEmpty(lifecycleModelModels)) {
                for (int i = 0; i < lifecycleModelModels.size(); i++) {
                    ActivityLifecycleMonitor.LifecycleModelModel lifecycleModelModel = lifecycleModelModels.get(i);
                    // Each entry is the activity name, a hyphen, then the lifecycle name, such as
                    // X-Y.
                    sb.append(lifecycleModelModel.getActivityName() + "-"+lifecycleModelModel.getLifecycleName());
                    if (i < lifecycleModelModels.size() - 1) {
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
