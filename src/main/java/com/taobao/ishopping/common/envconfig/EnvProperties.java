package com.taobao.ishopping.common.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.ishopping.user.login.LoginConfig;

public interface EnvProperties {
    /**
     * Boxed return, so it may be null. Unboxing null into a boolean throws NullPointerException.
     */
    Boolean getDebug();

    /**
     * @return appVersion
     */
    String getVersion();

    /**
     * @return agoo环境配置
     */
    String getAgooEnv();

    /**
     * @return appKey
     */
    String getAppKey();

    /**
     * @return windVane 环境配置
     */
    EnvEnum getWindVaneEnv();

    /**
     * @return login环境配置
     */
    LoginConfig.Env getLoginEnv();

    /**
     * @return accs 环境配置
     */
    int getAccsMode();

    /**
     * @return 全网调试环境配置
     */
    int getAnyNetworkEnv();

    /**
     * Boxed like getDebug, so check for null before using it as a condition.
     */
    Boolean needSPDY();
    /**
     * @return selrovel appId
     */
    String getSelrovelAppID();

    /**
     * @return selrovel secretId
     */
    String getSelrovelSecretID();

    String getWeixinAppKey();

    String getQQAppKey();
}
