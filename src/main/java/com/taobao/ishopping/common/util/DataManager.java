/*
 * A field annotation kept at runtime that carries a single Class value, so reflection can read
 * which class each marked field names.
 */
package com.taobao.ishopping.common.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataManager {

    Class value();
}
