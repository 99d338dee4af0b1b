/*
 * Daily test-environment settings. The class inherits the release defaults and overrides the
 * network modes, the WindVane and login environments, the push environment name, the app key and
 * the debug flag.
 */
package com.taobao.ishopping.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.user.login.LoginConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class DailyEnvProperties extends ReleaseEnvProperties implements com.taobao.ishopping.envconfig.EnvProperties {

    public int getAccsMode() {
        return 1;
    }

    public int getAnyNetworkEnv() {
        return 2;
    }

    public EnvEnum getWindVaneEnv() {
        return EnvEnum.DAILY;
    }

    public LoginConfig.Env getLoginEnv() {
        return LoginConfig.Env.DAILY;
    }
    public String getAgooEnv() {
        return "TEST";
    }

    public String getAppKey() {
        // Reads the app key stored at index 2 of the security guard's static data store, where the
        // release settings use index 0.
        SecurityGuardManager mgr  = SecurityGuardManager.getInstance(IShoppingApplication.getApplication());
        return mgr.getStaticDataStoreComp().getAppKeyByIndex(2);
    }

    public Boolean getDebug() {
        return true;
    }

}
