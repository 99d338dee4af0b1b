package com.taobao.ishopping.user.login;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Login facade, set up through init with a LoginConfig and initUI with a LoginUIContext.
 */
public interface ITaobaoLogin {
    ITaobaoLogin init(Application application, LoginConfig config);

    ITaobaoLogin initUI(LoginUIContext loginUIContext);

    void autoLogin(ILoginCallBack callBack);

    /**
     * 登陆
     *
     * @param callBack 回调类
     */
    void login(ILoginCallBack callBack);

    void loginUntilDone(ILoginCallBack callBack, boolean force);

    /**
     * 登出
     */
    void logout();

    void logout(ILoginCallBack callBack);

    /**
     * 登出后再登陆
     *
     * @param callBack 回调类
     */
    void logoutThenLogin(ILoginCallBack callBack, @NotNull Context context);

    /**
     * Accepts receivers such as DefaultLoginBroadcastReceiver, which turns login broadcasts into
     * ILoginCallBack calls.
     */
    ITaobaoLogin registerLoginReceiver(Activity activity, BroadcastReceiver broadcastReceiver);

    ITaobaoLogin unregisterLoginReceiver(Activity activity, BroadcastReceiver broadcastReceiver);

    String getEcode();

    String getSid();
    
    /**
     * The user id is returned as a String, while UserInfo.UserData keeps it as a long.
     */
    String getUserId();

    String getNick();

    ITaobaoLogin registerGlobalCallback(ILoginCallBack loginCallBack);

    ITaobaoLogin unregisterGlobalCallback();

    boolean isLogin();

    void clearSession();

    void release();

    ITaobaoLogin turnOnDebug();
}
