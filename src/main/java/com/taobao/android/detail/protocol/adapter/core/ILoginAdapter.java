/*
 * Host login service: triggers login, checks the session, and reports the user's identity and
 * tokens. A Handler can be registered and removed for login-loaded callbacks.
 */
package com.taobao.android.detail.protocol.adapter.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 宿主登录，由宿主实现并设置到 DetailAdapterManager
 */
public interface ILoginAdapter {

    void init(Context context);

    void login(boolean isSetSsoToken);

    void login(boolean isSetSsoToken, Bundle bundle);

    /**
     * The Handler form passes a handler along with the login request.
     */
    void login(Handler mFreshDXHandler, boolean isSetSsoToken);

    void refreshCookies();

    boolean checkSessionValid();

    String getSid();

    String getNick();

    String getEcode();

    String getUserName();

    String getUserId();

    String getLoginToken();

    String getSsoToken();

    int getLoginSuccessTag();

    /**
     * Removes a handler added with addLoadedListener.
     */
    void deleteLoadedListener(Handler mFreshDXHandler);

    void addLoadedListener(Handler mFreshDXHandler);
}
