/*
 * Release settings with only the debug flag switched on.
 */
package com.taobao.ishopping.envconfig;

public class TestReleaseEnvProperties extends ReleaseEnvProperties implements com.taobao.ishopping.envconfig.EnvProperties {

    public Boolean getDebug() { return true; }

}
