/*
 * Daily-environment settings: overrides the WindVane, login, Mtop, Agoo and config-center
 * environment values, turns debug on and changes the app key index. Version, channel, SPDY and the
 * third-party keys come unchanged from ReleaseEnvProperties. SwitchableEnvProperties picks this
 * class when the stored env value is 2.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.thirdparty.configcenter.ConfigCenterEnv;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.android.agoo.client.Mode;

public class DailyEnvProperties extends ReleaseEnvProperties implements EnvProperties {
    public EnvEnum getWindVaneEnv() {
        return EnvEnum.DAILY;
    }

    public LoginConfig.Env getLoginEnv() {
        return LoginConfig.Env.DAILY;
    }

    public String getAppKey() {
        // Reads the app key at index 2 of the static data store, where ReleaseEnvProperties reads
        // index 0.
        return SecurityGuardManager.getInstance(IShoppingApplication.getGlobalContext()).getStaticDataStoreComp().getAppKeyByIndex(2);
    }

    public Boolean getDebug() {
        return true;
    }

    public MtopEnv getMTopEnv() {
        return MtopEnv.Daily;
    }

    public Mode getAgooEnv() {
        return Mode.TEST;
    }

    public ConfigCenterEnv getConfigCenterEnv() {
        return ConfigCenterEnv.Daily;
    }

    public int getAnyNetworkEnv() {
        return 2;
    }
}
