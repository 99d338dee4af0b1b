package com.taobao.ishopping.thirdparty.configcenter;

/**
 * 配置中心环境定义
 */
public enum ConfigCenterEnv{
            /**
             * Each ordinal is passed to native code as the environment mode, so keep this order.
             */
            PATCH,
    /**
     * 预发布环境
     */
            PreRelease,         //这是预发布环境
    /**
     * 日常环境1
     */
            Daily,                 //这是日常环境1
    /**
     * 日常环境2
     */
            DailyTwo,            //这是日常环境2
    /**
     * 生产环境
     */
            Release;             //这是线上环境
}
