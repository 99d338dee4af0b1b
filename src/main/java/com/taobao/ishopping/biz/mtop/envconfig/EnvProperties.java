/*
 * Contract for one backend environment. It supplies the environment values handed to WindVane,
 * login, Mtop, Agoo, the config center and the network layer, plus the app version, app key, debug
 * and SPDY flags and third-party keys. EnvUtil holds the active implementation.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.ishopping.thirdparty.configcenter.ConfigCenterEnv;

import org.android.agoo.client.Mode;

public interface EnvProperties {
    ConfigCenterEnv getConfigCenterEnv();

    int getAnyNetworkEnv();

    EnvEnum getWindVaneEnv();

    LoginConfig.Env getLoginEnv();

    MtopEnv getMTopEnv();

    Mode getAgooEnv();

    String getVersion();

    String getAppKey();

    Boolean getDebug();

    Boolean needSPDY();

    String getQQAppKey();

    String getSelrovelAppID();

    String getSelrovelSecretID();

    String getWeixinAppKey();
}
