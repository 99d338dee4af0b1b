/*
 * Application entry point that prepares shared services before the base class's onCreate and then
 * starts module setup. In onCreate the three services are registered before super.onCreate runs,
 * and the launcher and main activities are marked self-initializing before ModuleManager.init
 * registers its lifecycle callbacks, so creating those activities does not start module init.
 */
package com.taobao.ishopping;

import com.taobao.ishopping.activity.LaucherTaskActivity;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.activity.monitor.ActivityManager;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.AppEnvUrlServiceImpl;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.AppInfoServiceImpl;
import com.taobao.ishopping.service.EnvConfigService;
import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.shell.MainActivity;

/**
 * Shell应用
 */
public class ShellApplication extends IShoppingApplication {

    /**
     * Cleared whenever all activities are finished.
     */
    public static boolean sIsShowSplash = false;
    
    @Override
    public void onCreate() {
    	
    	// 预加载 AsyncTask 类
    	try {
			// Class.forName also initializes the class, here on the thread running onCreate; a
			// failure is only logged.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			LogTimber.e(ignore.getMessage());
		}
    	
    	// 设置不回收的activity
        ActivityManager.getInstance().setExcludeCls(MainActivity.class);
        
        // 注册模块服务
        ModuleService.registerService(EnvConfigService.class, new EnvConfigServiceImpl());
        ModuleService.registerService(EnvUrlService.class, new AppEnvUrlServiceImpl());
        ModuleService.registerService(AppInfoService.class, new AppInfoServiceImpl());
		
		super.onCreate();
		
        // 模块初始化
        ModuleManager.getInstance().addInitSelfActivity(LaucherTaskActivity.class.getName());
        ModuleManager.getInstance().addInitSelfActivity(MainActivity.class.getName());
        ModuleManager.getInstance().init(this);
		
        // Uses the AppInfoService registered earlier in this method.
        LogTimber.e("getChannel ttid:"+ModuleService.getService(AppInfoService.class).getTTID());
    }
    
    @Override
	public void onTerminate() {
		super.onTerminate();
	}
    
	/**
	 * 退出所有页面
	 */
	@Override
	public void onFinishAllActivity() {
		sIsShowSplash = false;
	}
	
}
