package com.taobao.ishopping.ishopping_publish_core;

import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.defaultImpl.AppLoginImpl;
import com.taobao.ishopping.user.login.ITaobaoLogin;

/**
 * Registers what the app registers at its start and the publish screens use: the H5 address
 * service (answering the online address) and the sign-in.
 */
public final class AppServices {

    private AppServices() {
    }

    public static void register() {
        ModuleService.registerService(EnvUrlService.class, new EnvUrlService() {
            public String getDaily() {
                return "http://h5.waptest.taobao.com";
            }

            public String getPre() {
                return "http://wapp.wapa.taobao.com";
            }

            public String getOnline() {
                return "https://h5.m.taobao.com";
            }

            public String getUrl() {
                return getOnline();
            }
        });
        ModuleService.registerService(ITaobaoLogin.class, new AppLoginImpl());
    }
}
