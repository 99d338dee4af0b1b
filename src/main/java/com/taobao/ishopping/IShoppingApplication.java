/*
 * Application entry point that sets up process-wide state before any Activity runs and exposes it
 * through static getters. onCreate stores the application context and instance, builds the
 * Activity stack manager with its monitor, and registers lifecycle callbacks that feed every
 * Activity event into the shared ActivityLifecycleMonitor. It then initializes the service
 * proxies, and onTerminate unregisters the IM auth receiver. The static getters return null until
 * onCreate has run.
 */
package com.taobao.ishopping;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.taobao.ishopping.base.ActivityManager;
import com.taobao.ishopping.base.ActivityMonitor;
import com.taobao.ishopping.im.IMSupport;
import com.taobao.ishopping.util.LogTimber;

public class IShoppingApplication extends MultiDexApplication {
	private static Context sAppContext;
	private static IShoppingApplication sApplication;
    private static ActivityManager sActManager;
    private static ActivityLifecycleMonitor activityLifecycleMonitor;

    public static final String APP_NAME = "ishopping";

	@Override
	public void onCreate() {
        // 提前加载AsyncTask类
        try {
            // Initializes the AsyncTask class on the main thread before anything else can load it;
            // a failure is only logged and startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            LogTimber.e(ignore.getMessage());

        }
		super.onCreate();
		sAppContext = this.getApplicationContext();
		sApplication = this;
        // 初始化Activity栈管理器
        sActManager = new ActivityManager();
        // 初始化Activity生命周期监控器
		ActivityMonitor monitor = new ActivityMonitor();
        // The monitor is attached before lifecycle callbacks are registered and before service
        // proxies start, so later setup already has a fully built manager.
        sActManager.setActivityMonitor(monitor);
		monitorActivityLifecycle();
        // 初始化ServiceProxy管理器
        IShoppingInitConfig.getInstance().initServiceProxy(this);
    }


	/**
	 * 监听Activity生命周期
	 */
	private void monitorActivityLifecycle() {
		// The monitor is assigned before the callbacks are registered, so no callback can find the
		// field null.
		activityLifecycleMonitor = new ActivityLifecycleMonitor();
		// Each of the seven callbacks logs the Activity's local class name with a fixed label
		// naming that callback; the monitor keeps only the newest 14 entries.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				activityLifecycleMonitor.addLifecycle(activity.getLocalClassName(),"onActivityStopped()");
			}

			@Override
			public void onActivityStarted(Activity activity) {
				activityLifecycleMonitor.addLifecycle(activity.getLocalClassName(),"onActivityStarted()");
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
				activityLifecycleMonitor.addLifecycle(activity.getLocalClassName(),"onActivitySaveInstanceState()");
			}

			@Override
			public void onActivityResumed(Activity activity) {
				activityLifecycleMonitor.addLifecycle(activity.getLocalClassName(),"onActivityResumed()");
			}

			@Override
			public void onActivityPaused(Activity activity) {
				activityLifecycleMonitor.addLifecycle(activity.getLocalClassName(),"onActivityPaused()");
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityLifecycleMonitor.addLifecycle(activity.getLocalClassName(),"onActivityDestroyed()");
			}

			@Override
			public void onActivityCreated(Activity activity,
					Bundle savedInstanceState) {
				activityLifecycleMonitor.addLifecycle(activity.getLocalClassName(),"onActivityCreated()");
			}
		});
	}

	public static Context getGlobalContext() {
		return sAppContext;
	}

	public static Application getGlobalApplication() {
		return sApplication;
	}
	
	public static ActivityManager getActivityManager() {
		return sActManager;
	}

	public static ActivityLifecycleMonitor getActivityLifecycleMonitor() {
		return activityLifecycleMonitor;
	}

	@Override
	public void onTerminate() {
	    // Unregisters the IM auth receiver registered against this application before the
	    // framework's own teardown.
	    IMSupport.instance().unRegisterAuthReceiver(this);
	    super.onTerminate();
	}
	
}
