/*
 * Runtime-visible annotation for classes that marks a UI test case, with a group label and an
 * on/off flag, both defaulted.
 */
package com.alibaba.android.testentry.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UITestCase {
    String groupName() default "基本用例";
    boolean isOn() default true;
}
