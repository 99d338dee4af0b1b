package com.taobao.ishopping.service;

import com.taobao.statistic.CT;

import java.util.Map;

/**
 * 用户行为与性能埋点
 */
public interface UserTrackService {

    /**
     *  打点
     * @param pageKey
     */
    void pageAppear(Object pageKey);

    /**
     *  打点
     * @param pageKey
     */
    void pageDisappear(Object pageKey);

    /**
     * 打点
     * @param eventName
     * @param eventType
     * @param ARG1
     * @param ARG2
     * @param ARG3
     * @param arg
     */
    void commitEvent(String eventName, int eventType, Object ARG1, Object ARG2, Object ARG3, String... arg);

    /**
     * 打点
     * @param pageKey
     * @param pageProperties
     */
    void updatePageProperties(Object pageKey, Map<String, String> pageProperties);

    /**
     * 打点
     * @param pageKey
     * @param pageName
     */
    void updatePageName(Object pageKey, String pageName);

    /**
     * 打点
     * @param nextPageProperties
     */
    void updateNextPageProperties(Map<String, String> nextPageProperties);

    /**
     * 打点
     * @param key
     * @param value
     */
    void updateNextPageProperties(String key, String value);

    /*
    * 注册页面和对应的spm
    * @param pageName
    * @param spmab
    * @param spmc
    */
    void registTrackPage(String pageName, String spmab, String spmc);

    /**
     * Unlike the other methods, this one names the page directly instead of taking a page key
     * object.
     */
    void ctrlClicked(String pageName, CT ct, String eventId, String arg);

    /**
     * Takes only the page key; unlike updatePageProperties, it passes no property map.
     */
    void updatePageInfo(Object pageKey);
}
