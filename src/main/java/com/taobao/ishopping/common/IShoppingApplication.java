/*
 * Application entry point. onCreate stores the static instance and the global context first. It
 * then registers the default service implementations and the CommonBaseProxy. Last come the
 * activity lifecycle monitor and, in debug builds, a debug log tree. getApplication returns the
 * stored instance, so it is null for any caller that runs before onCreate.
 */
package com.taobao.ishopping.common;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.common.ServiceProxyFactory;
import com.taobao.ishopping.common.activity.monitor.ActivityLifecycle;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.service.DiffClientUserServiceImpl;
import com.taobao.ishopping.common.thirdparty.initscheduler.CommonBaseProxy;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.AppActivityManagerService;
import com.taobao.ishopping.service.AppActivityManagerServiceImpl;
import com.taobao.ishopping.service.DiffClientUserService;
import com.taobao.ishopping.service.IMService;
import com.taobao.ishopping.service.MainTabService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.defaultImpl.AppLoginImpl;
import com.taobao.ishopping.service.defaultImpl.IMServiceImpl;
import com.taobao.ishopping.service.defaultImpl.MainTabServiceImpl;
import com.taobao.ishopping.user.login.ITaobaoLogin;

public class IShoppingApplication extends MultiDexApplication {

    public static final String APP_NAME = "ishopping";

    /**
     * Null until onCreate assigns it.
     */
    protected static IShoppingApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so code called during the steps below can already use
        // getApplication.
        sApplication = this;
        AppUtil.setAppGlobalContext(this);

        // Registers one implementation per service interface; ModuleService.getService callers
        // elsewhere look them up by that interface class.
        initModuleService();
        initServiceProxy(this);

        // ActivityLifecycle sees only activity events from this point on, since it is registered
        // after the service setup.
        registerActivityLifecycleCallbacks(new ActivityLifecycle());

        // The debug tree is planted after the service and proxy setup, so logging during those
        // steps does not reach it.
        if(EnvUtil.ENV_PROPERTIES.getDebug()){
            LogTimber.plant(new LogTimber.DebugTree());
        }

        LogTimber.e("onCreate end");
    }

    private void initModuleService(){
        ModuleService.registerService(MainTabService.class, new MainTabServiceImpl());
        ModuleService.registerService(IMService.class, new IMServiceImpl());
        ModuleService.registerService(AppActivityManagerService.class, new AppActivityManagerServiceImpl());
        ModuleService.registerService(ITaobaoLogin.class, new AppLoginImpl());
        ModuleService.registerService(DiffClientUserService.class, new DiffClientUserServiceImpl());
    }

    public static IShoppingApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void initServiceProxy(Context context) {
        ServiceProxy baseProxy = new CommonBaseProxy(context);
        ServiceProxyFactory.registerProxy(baseProxy);
    }

    public void onFinishAllActivity() {
    }

}
