/*
 * Static checks of which environment the app runs in, answered by comparing the WindVane
 * environment of the loaded properties.
 */
package com.taobao.ishopping.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.envconfig.api.EnvConfig;

public final class AppEnvUtil {

    /**
     * Loaded once when the class initialises, from EnvConfig; isSwitch tells whether the
     * runtime-switchable variant was loaded.
     */
    public static EnvProperties ENV_PROPERTIES = EnvConfig.getObject(EnvProperties.class);

    public static boolean isDaily(){
        return EnvEnum.DAILY.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isPre(){
        return EnvEnum.PRE.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isOnline(){
        return EnvEnum.ONLINE.equals(ENV_PROPERTIES.getWindVaneEnv());
    }

    public static boolean isSwitch() { return ENV_PROPERTIES instanceof SwitchableEnvProperties;}
}
