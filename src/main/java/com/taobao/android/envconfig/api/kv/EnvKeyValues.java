package com.taobao.android.envconfig.api.kv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The key/value pairs of the environment, read by EnvConfig.getEnvKeyValue.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnvKeyValues {

    EnvKeyValue[] values();
}
