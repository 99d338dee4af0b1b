/*
 * Callbacks for an activity being added to or removed from the tracked activity list.
 */
package com.taobao.ishopping.base;

import android.app.Activity;

/**
 * 界面添加、移除时的监听接口
 */
public interface IActivityMonitor {

    public void onAddActivity(Activity act);

    public void onRemoveActivity(Activity act);
}
