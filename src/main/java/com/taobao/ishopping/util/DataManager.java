/*
 * Marks a field with a Class value; RUNTIME retention lets reflection read that value while the
 * app runs.
 */
package com.taobao.ishopping.util;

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
