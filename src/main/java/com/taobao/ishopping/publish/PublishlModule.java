/*
 * Module registered through ModuleConfig whose onInit sets up the publishing feature. It registers
 * a WindVane JS bridge plugin under the name "H5AudioPlayer" and binds service implementations to
 * their interfaces in ModuleService. Only outside the online environment does it plant a debug log
 * tree. onClearMemory does nothing.
 */
package com.taobao.ishopping.publish;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.android.moduleconfig.api.ModuleConfig;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.module.Module;
import com.taobao.ishopping.ishopping_publish_core.service.PublishServiceImpl;
import com.taobao.ishopping.publish.service.AppLocationService;
import com.taobao.ishopping.publish.windwane.plugins.H5AudioPlayer;
import com.taobao.ishopping.service.LocationService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.PublishService;
import com.taobao.taorecorder.util.LogTimber;

@ModuleConfig(
        id = 6,
        config = {
                "initLevel=",
                "launchLevel=9",
                "launcher=com.taobao.ishopping.ishopping_publish_core.PublishActivity"
        }
)
public class PublishlModule implements Module {


    @Override
    public void onInit(Context context) {
        WVPluginManager.registerPlugin("H5AudioPlayer", H5AudioPlayer.class);
        // Services are keyed by their interface class, pairing PublishService and LocationService
        // with the instances created here.
        ModuleService.registerService(PublishService.class, new PublishServiceImpl());
        ModuleService.registerService(LocationService.class, new AppLocationService());
        if (!EnvUtil.isOnline()) {
            LogTimber.plant(new LogTimber.DebugTree());
        }

    }

    @Override
    public void onClearMemory(Context context) {

    }
}
