package com.taobao.ishopping.im.route;

import com.taobao.ishopping.im.activity.base.DefaultViewHolderCreator;
import com.taobao.ishopping.im.activity.base.ViewHolder;
import com.taobao.ishopping.im.activity.base.ViewHolderCreator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection read this annotation from a class. value lists the ViewHolder
 * classes, and generate names the creator, defaulting to DefaultViewHolderCreator.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Router {

    Class<? extends ViewHolderCreator> generate() default DefaultViewHolderCreator.class;

    Class<? extends ViewHolder>[] value();
}
