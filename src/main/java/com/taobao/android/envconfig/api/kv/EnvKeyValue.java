/*
 * The empty @Target lets this annotation appear only as a member value of another annotation, such
 * as EnvKeyValues.values.
 */
package com.taobao.android.envconfig.api.kv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One key/value pair of EnvConfig.getEnvKeyValue.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface EnvKeyValue {

    String key();

    String value();
}
