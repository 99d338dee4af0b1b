/*
 * Stand-in for fastjson's @JSONField: name, serialize and deserialize are honoured by the JSON stand-in.
 */
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface JSONField {

    String name() default "";

    String format() default "";

    boolean serialize() default true;

    boolean deserialize() default true;
}
