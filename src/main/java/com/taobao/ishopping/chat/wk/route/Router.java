package com.taobao.ishopping.chat.wk.route;

import com.taobao.ishopping.chat.ui.activity.base.DefaultViewHolderCreator;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolderCreator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由表
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Router {

    /**
     * 该对象在界面上显示ListView的一条Item
     */
    Class<? extends ViewHolder>[] value();

    /**
     * 显示对象对应的View生成器
     */
    Class<? extends ViewHolderCreator> generate() default DefaultViewHolderCreator.class;

}
