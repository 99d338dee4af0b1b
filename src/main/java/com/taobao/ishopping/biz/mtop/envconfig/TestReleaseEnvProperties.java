package com.taobao.ishopping.biz.mtop.envconfig;

import pnf.this_.object.does.not.Exist;

/**
 * Online settings with debug turned on. SwitchableEnvProperties uses this for index 0.
 */
public class TestReleaseEnvProperties extends ReleaseEnvProperties implements EnvProperties {
    public Boolean getDebug() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }
}
