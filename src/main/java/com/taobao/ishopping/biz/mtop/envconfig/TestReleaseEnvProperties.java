/*
 * Release settings with only debug switched on; chosen for stored value 0.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

public class TestReleaseEnvProperties extends ReleaseEnvProperties implements EnvProperties {
    public Boolean getDebug() {
        return true;
    }
}
