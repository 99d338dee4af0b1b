/*
 * Declares the account operations: login, logout, login setup, and pushing updated user details.
 */
package com.taobao.ishopping.service;

import com.taobao.ishopping.user.bean.UserInfo;

/**
 * 小时购自建账号系统
 *
 */
public interface DiffClientUserService {

    public void login();

    public void logout();

    public void initLogin();

    /**
     * 更新用户的基本信息，
     * @param userInfo
     */
    public void updateUserInfo(UserInfo userInfo);
}
