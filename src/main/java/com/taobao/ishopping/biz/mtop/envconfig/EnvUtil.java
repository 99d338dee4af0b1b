/*
 * Holds the process-wide EnvProperties, looked up once from EnvConfig when the class loads, and
 * reports which environment it is in. Each check compares the WindVane env, so a switchable
 * instance answers according to the stored choice.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.envconfig.api.EnvConfig;

public final class EnvUtil {
    public static EnvProperties ENV_PROPERTIES = ((EnvProperties) EnvConfig.getObject(EnvProperties.class));

    public static boolean isDaily() {
        return EnvEnum.DAILY.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isPre() {
        return EnvEnum.PRE.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isOnline() {
        return EnvEnum.ONLINE.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isSwitch() {
        return ENV_PROPERTIES instanceof SwitchableEnvProperties;
    }
}
