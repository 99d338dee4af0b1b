/*
 * Forwards each activity query to the common activity monitor singleton; getActivityStacks copies
 * the monitor's model entries, in the monitor's order, into this interface's ActivityModel type.
 */
package com.taobao.ishopping.service;

import android.app.Activity;

import java.util.LinkedList;

/**
 * app service:ActivityManager
 *
 */
public class AppActivityManagerServiceImpl implements AppActivityManagerService {

    @Override
    public void finishAllActivity() {
        com.taobao.ishopping.common.activity.monitor.ActivityManager.getInstance().finishAllActivity();
    }


    @Override
    public Activity getTopActivity() {
        return com.taobao.ishopping.common.activity.monitor.ActivityManager.getInstance().getTopActivity();
    }

    @Override
    public LinkedList<ActivityModel> getActivityStacks() {
        LinkedList<com.taobao.ishopping.common.activity.monitor.ActivityManager.ActivityModel> activityModels =
                com.taobao.ishopping.common.activity.monitor.ActivityManager.getInstance().getActivityMap();
        // A new list is built on each call, so changing it leaves the monitor's list untouched,
        // though the Activity references inside are shared.
        LinkedList<ActivityModel> activitystacks =  new LinkedList<ActivityModel>();
        for(com.taobao.ishopping.common.activity.monitor.ActivityManager.ActivityModel activityModel: activityModels) {
            ActivityModel model = new ActivityModel();
            model.activity = activityModel.getActivity();
            model.name = activityModel.getName();
            activitystacks.add(model);
        }

        return activitystacks;
    }
}
