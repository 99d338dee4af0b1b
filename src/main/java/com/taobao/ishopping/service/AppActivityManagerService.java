/*
 * Declares access to the running activities: the topmost one, a list of name and activity pairs,
 * and finishing all of them.
 */
package com.taobao.ishopping.service;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Activity 的运行管理
 *
 */
public interface AppActivityManagerService {

    public Activity getTopActivity();

    public LinkedList<ActivityModel> getActivityStacks();

    public void finishAllActivity();

    class ActivityModel {
        public String name;
        public Activity activity;
    }
}
