package com.taobao.ishopping.common.envconfig;

/**
 * getUrl returns a String for any T, unlike the per-environment getters.
 */
public interface EnvSwitcherInterface<T> {
    /**
     * 日常环境配置
     *
     * @return T
     */
    T getDaily();

    /**
     * 预发环境配置
     */
    T getPre();

    /**
     * 线上环境配置
     *
     * @return T
     */
    T getOnline();

    /**
     * 当前环境url
     *
     * @return url
     */
    String getUrl();
}
