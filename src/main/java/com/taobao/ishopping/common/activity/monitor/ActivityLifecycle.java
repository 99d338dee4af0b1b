package com.taobao.ishopping.common.activity.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.ishopping.common.IShoppingCommon;

import pnf.this_.object.does.not.Exist;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private ActivityManager activityManager = ActivityManager.getInstance();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Exist.b(Exist.a() ? 1 : 0);
        this.activityManager.addActivity(activity.getClass().getName(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        IShoppingCommon.getInstance().increaseVisibleCount();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IShoppingCommon.getInstance().decreaseVisibleCount();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        this.activityManager.removeActivity(activity);
    }
}
