package com.taobao.ishopping.service;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;

import java.util.Map;

/**
 * All three calls take a free-form parameter map and report through a BaseUiCallback typed to any
 * BaseInfo subclass.
 */
public interface IWmcService {

    /**
     * 获取聊天列表
     * @param params
     * @param callback
     */
    void queryUnReadMessageList(Map<String, Object> params, BaseUiCallback<? extends BaseInfo> callback);

    /**
     * 定时查询消息未读数
     * @param params
     * @param callback
     */
    void queryUnReadMessageCount(Map<String, Object> params, BaseUiCallback<? extends BaseInfo> callback);

    /**
     * 删除消息列表
     * @param params
     * @param callback
     */
    void queryDeleteMessage(Map<String, Object> params, BaseUiCallback<? extends BaseInfo> callback);
}
