/*
 * Declares one build-time key/value pair, env=Release, which EnvConfig.getEnvKeyValue reads by
 * reflection.
 */
package com.taobao.android.envconfig;

import com.taobao.android.envconfig.api.kv.EnvKeyValue;
import com.taobao.android.envconfig.api.kv.EnvKeyValues;

@EnvKeyValues(values = @EnvKeyValue(key = "env", value = "Release"))
public class __EnvConfig_Key_Value_Annotations {}
