/*
 * Provides the H5 base url for each environment and picks one from the app's environment flags.
 */
package com.taobao.ishopping.service;

import com.taobao.ishopping.envconfig.AppEnvUtil;

/**
 * app service:urlevn
 *
 */
public class AppEnvUrlServiceImpl implements EnvUrlService {

    @Override
    public String getDaily() {
        return "http://h5.waptest.taobao.com";
    }

    @Override
    public String getPre() {
        return "http://wapp.wapa.taobao.com";
    }

    @Override
    public String getOnline() {
        return "https://h5.m.taobao.com";
    }

    @Override
    public String getUrl() {
        // Daily is checked before pre, and anything else, including neither flag being set, falls
        // back to the online url.
        return AppEnvUtil.isDaily() ? getDaily() :
                AppEnvUtil.isPre() ? getPre() : getOnline();
    }
}
