/*
 * Sets up the chat feature when the module system initializes this module. Initialization
 * registers the IM and web-bridge chat services, registers the session list page for tracking,
 * starts the IM engine and its routes, and then starts the login and logout event listener.
 * onClearMemory only logs.
 */
package com.taobao.ishopping.chat;

import android.content.Context;

import com.taobao.android.moduleconfig.api.ModuleConfig;
import com.taobao.ishopping.chat.service.IMServiceImpl;
import com.taobao.ishopping.chat.service.TGBase4ChatServiceImpl;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.route.RouteRegister;
import com.taobao.ishopping.common.module.Module;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.IMService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.TGBase4ChatService;

 /**
  * The launcher here is SessionActivity, the same activity whose page is registered for tracking
  * in initUTrack.
  */
 @ModuleConfig(id = 2, config = {"initLevel=", "launchLevel=", "launcher=com.taobao.ishopping.chat.SessionActivity"})
public class ChatModule implements Module {

    @Override
    public void onInit(final Context context) {
        LogTimber.w("onInit");

        // Services are registered first and outside any try block, so ModuleService lookups still
        // work even if engine startup later fails and is swallowed in initWukong.
        registerService();
        initUTrack();
        initWukong();
        // monitor() returns at once; the event-bus registration it schedules runs later on the
        // main queue.
        UserEventMonitor.monitor();
    }

    @Override
    public void onClearMemory(Context context) {
        LogTimber.w("onClearMemory");

    }

    public void registerService() {
        ModuleService.registerService(IMService.class, new IMServiceImpl());
        ModuleService
            .registerService(TGBase4ChatService.class, new TGBase4ChatServiceImpl());
    }

    private void initWukong(){
        // If engine init throws, route registration is skipped; the exception is only printed, so
        // onInit still goes on to start UserEventMonitor.
        try{
            initIMEngine();
            RouteRegister.bootwrapped();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initIMEngine(){
        IMSupport.instance().init();
    }

    private void initUTrack() {
        UserTracker.registTrackPage(
                SessionActivity.class.getName(),
                "Page_Guang_Session",
                "a310p.7662294.0.0"
        );
    }
}
