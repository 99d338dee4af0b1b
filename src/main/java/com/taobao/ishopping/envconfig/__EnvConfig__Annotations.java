/*
 * Gives ReleaseEnvProperties as the class in the EncloseEnv annotation of the env-config library.
 */
package com.taobao.ishopping.envconfig;

import com.taobao.android.envconfig.api.EncloseEnv;

@EncloseEnv(
        clazz = ReleaseEnvProperties.class
)
public class __EnvConfig__Annotations {
}
