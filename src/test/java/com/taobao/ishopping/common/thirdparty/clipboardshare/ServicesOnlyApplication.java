package com.taobao.ishopping.common.thirdparty.clipboardshare;

import com.taobao.ishopping.EnvConfigServiceImpl;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.service.AppEnvUrlServiceImpl;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.AppInfoServiceImpl;
import com.taobao.ishopping.service.EnvConfigService;
import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;

/** The app's Application with the services ShellApplication registers, without starting the modules. */
public class ServicesOnlyApplication extends IShoppingApplication {
    @Override
    public void onCreate() {
        ModuleService.registerService(EnvConfigService.class, new EnvConfigServiceImpl());
        ModuleService.registerService(EnvUrlService.class, new AppEnvUrlServiceImpl());
        ModuleService.registerService(AppInfoService.class, new AppInfoServiceImpl());
        super.onCreate();
    }
}
