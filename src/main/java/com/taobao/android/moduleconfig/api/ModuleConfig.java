package com.taobao.android.moduleconfig.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a module: its id and its "key=value" config entries (initLevel, launcher,
 * launchLevel). ModuleConfigProcessor collects them into ModuleConfigConstants.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ModuleConfig {

    int id();

    String[] config() default {};
}
