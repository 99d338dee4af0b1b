/*
 * Pre-release settings. The class keeps the release version, channel, app key and third-party
 * keys, but overrides the environments, network modes and push environment, and turns debug on.
 */
package com.taobao.ishopping.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.ishopping.user.login.LoginConfig;

public class PreReleaseEnvProperties extends ReleaseEnvProperties implements com.taobao.ishopping.envconfig.EnvProperties {

    public EnvEnum getWindVaneEnv() {
        return EnvEnum.PRE;
    }

    public LoginConfig.Env getLoginEnv() {
        return LoginConfig.Env.PRE_RELEASE;
    }

    public int getAccsMode() {
        return 2;
    }

    public int getAnyNetworkEnv() {
        return 1;
    }

    public Boolean getDebug() { return true; }

    public String getAgooEnv() {
        return "PREVIEW";
    }
}
