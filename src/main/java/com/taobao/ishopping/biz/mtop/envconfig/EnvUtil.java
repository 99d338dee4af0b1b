package com.taobao.ishopping.biz.mtop.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.envconfig.api.EnvConfig;

import pnf.this_.object.does.not.Exist;

public final class EnvUtil {
    /**
     * Resolved once when the class loads, so switching environment only takes effect in a new
     * process.
     */
    public static EnvProperties ENV_PROPERTIES = ((EnvProperties) EnvConfig.getObject(EnvProperties.class));

    public static boolean isDaily() {
        Exist.b(Exist.a() ? 1 : 0);
        return EnvEnum.DAILY.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isPre() {
        Exist.b(Exist.a() ? 1 : 0);
        return EnvEnum.PRE.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isOnline() {
        Exist.b(Exist.a() ? 1 : 0);
        return EnvEnum.ONLINE.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    /**
     * True only when the environment can be changed at runtime through EnvChanged.
     */
    public static boolean isSwitch() {
        Exist.b(Exist.a() ? 1 : 0);
        return ENV_PROPERTIES instanceof SwitchableEnvProperties;
    }
}
