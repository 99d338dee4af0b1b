/*
 * EnvUrlService implementation that forwards each of its four calls to the EnvUrlService instance
 * that ModuleService returns.
 */
package com.taobao.ishopping.common.envconfig;

import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;

public class EnvSwitchUrl implements EnvUrlService {

    /**
     * The lookup runs once, when the class is initialized, and each method below delegates to
     * whatever instance it returned.
     */
    public static EnvUrlService ENV_SWITCH_URL = ModuleService.getService(EnvUrlService.class);

    /**
     * 日常环境url
     *
     * @return url
     */
    @Override
    public String getDaily() {
        return ENV_SWITCH_URL.getDaily();
    }

    /**
     * 预发环境url
     *
     * @return url
     */
    @Override
    public String getPre() {
        return ENV_SWITCH_URL.getPre();
    }

    /**
     * 线上环境url
     *
     * @return url
     */
    @Override
    public String getOnline() {
        return ENV_SWITCH_URL.getOnline();
    }

    /**
     * 当前环境url
     *
     * @return url
     */
    @Override
    public String getUrl() {
        return ENV_SWITCH_URL.getUrl();
    }
}
