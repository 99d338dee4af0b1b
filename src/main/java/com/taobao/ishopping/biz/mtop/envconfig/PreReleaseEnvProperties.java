/*
 * Pre-release settings layered on ReleaseEnvProperties: the environment enums switch to their
 * pre-release values and debug is on. App key, version, channel, SPDY and the third-party keys
 * stay those of release. SwitchableEnvProperties picks this class for stored value 1 and for any
 * unknown value.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.ishopping.thirdparty.configcenter.ConfigCenterEnv;

import org.android.agoo.client.Mode;

public class PreReleaseEnvProperties extends ReleaseEnvProperties implements EnvProperties {
    public EnvEnum getWindVaneEnv() {
        return EnvEnum.PRE;
    }

    public LoginConfig.Env getLoginEnv() {
        return LoginConfig.Env.PRE_RELEASE;
    }

    public MtopEnv getMTopEnv() {
        return MtopEnv.PreRelease;
    }

    public Boolean getDebug() {
        return true;
    }

    public Mode getAgooEnv() {
        return Mode.PREVIEW;
    }

    public ConfigCenterEnv getConfigCenterEnv() {
        return ConfigCenterEnv.PreRelease;
    }

    public int getAnyNetworkEnv() {
        return 1;
    }
}
