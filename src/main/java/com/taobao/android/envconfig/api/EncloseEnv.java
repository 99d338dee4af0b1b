package com.taobao.android.envconfig.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a package's __EnvConfig__Annotations class: names the environment classes whose
 * interfaces EnvConfig serves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EncloseEnv {

    Class[] clazz();
}
