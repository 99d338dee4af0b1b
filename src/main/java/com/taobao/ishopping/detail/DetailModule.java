/*
 * Sets up the detail feature when the module starts. It puts the share and item service
 * implementations into the shared service registry under their interfaces, and registers the share
 * plugin with the WindVane JavaScript bridge under its plugin name. It also gives the tracker the
 * detail activity's page name and tracking code. Under memory pressure the module only logs.
 */
package com.taobao.ishopping.detail;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.ishopping.common.module.Module;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.detail.service.GoodShareServiceImpl;
import com.taobao.ishopping.detail.service.GuangItemServiceImpl;
import com.taobao.ishopping.detail.share.SharePlugin;
import com.taobao.ishopping.detail.ui.activity.DetailActivity;
import com.taobao.ishopping.service.GuangItemService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.ShareService;

/**
 * Registered as module 3; DetailActivity is named as the launcher for this module.
 */
public class DetailModule implements Module {

    @Override
    public void onInit(Context context) {
        LogTimber.w("onInit");
        registerService();
        registerPlugin();
        initUTrack();
    }

    @Override
    public void onClearMemory(Context context) {
        LogTimber.w("onClearMemory");
    }

    public void registerService() {
        // Each implementation is registered in ModuleService keyed by its interface class.
        ModuleService.registerService(ShareService.class, new GoodShareServiceImpl());
        ModuleService.registerService(GuangItemService.class, new GuangItemServiceImpl());
    }

    private void registerPlugin() {
        WVPluginManager.registerPlugin(SharePlugin.PLUGIN_NAME, SharePlugin.class);
    }

    private void initUTrack() {
        // The activity is identified by its class name, so renaming or moving the class changes
        // the key the tracker sees.
        UserTracker.registTrackPage(
                DetailActivity.class.getName(),
                "Page_Guang_Detail",
                "a310p.7403373.0.0"
        );
    }
}
