/*
 * Declares one user-info query reporting through a BaseUiCallback, with the same signature as
 * IIndexService.queryUserInfo.
 */
package com.taobao.ishopping.service;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;

public interface IUserInfoService {

    /**
     * 查询用户信息
     *
     * @param callback
     */
    void queryUserInfo(BaseUiCallback<? extends BaseInfo> callback);
}
