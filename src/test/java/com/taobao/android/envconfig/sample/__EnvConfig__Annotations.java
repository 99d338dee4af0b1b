/*
 * Annotation holder that EnvConfig reads to bind Env to DailyEnv.
 */
package com.taobao.android.envconfig.sample;

import com.taobao.android.envconfig.api.EncloseEnv;

@EncloseEnv(clazz = DailyEnv.class)
public class __EnvConfig__Annotations {
}
