/*
 * Exposes environment checks for pre, daily and online, an isSwitch flag, and the environment
 * properties.
 */
package com.taobao.ishopping.service;

import com.taobao.ishopping.common.envconfig.EnvProperties;

public interface EnvConfigService {

    public boolean isSwitch();

    public boolean isPre();

    public boolean isDaily();

    public boolean isOnline();

    public EnvProperties getEnvProperties();

}
