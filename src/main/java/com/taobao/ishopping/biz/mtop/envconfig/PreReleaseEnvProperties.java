package com.taobao.ishopping.biz.mtop.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.ishopping.thirdparty.configcenter.ConfigCenterEnv;

import org.android.agoo.client.Mode;

import pnf.this_.object.does.not.Exist;

/**
 * Pre-release environment. Like daily, it turns debug on and inherits the release app key,
 * version, channel and social keys.
 */
public class PreReleaseEnvProperties extends ReleaseEnvProperties implements EnvProperties {
    public EnvEnum getWindVaneEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        return EnvEnum.PRE;
    }

    public LoginConfig.Env getLoginEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        return LoginConfig.Env.PRE_RELEASE;
    }

    public MtopEnv getMTopEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        return MtopEnv.PreRelease;
    }

    public Boolean getDebug() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }

    public Mode getAgooEnv() {
        return Mode.PREVIEW;
    }

    public ConfigCenterEnv getConfigCenterEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        return ConfigCenterEnv.PreRelease;
    }

    public int getAnyNetworkEnv() {
        Exist.b(Exist.a() ? 1 : 0);
        // Release returns 4 here and daily returns 2.
        return 1;
    }
}
