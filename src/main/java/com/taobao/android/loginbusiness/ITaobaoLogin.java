/*
 * Contract for a login facade. Setup is done through init, initUI and the global-callback and
 * receiver registration methods, which are declared to return ITaobaoLogin so calls can be
 * chained. Login and logout results arrive through an ILoginCallBack rather than a return value.
 * Login broadcasts can be received by registering a DefaultLoginBroadcastReceiver for an Activity.
 */
package com.taobao.android.loginbusiness;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * registerLoginReceiver and unregisterLoginReceiver take the same Activity and receiver pair, so
 * the caller must keep the receiver instance in order to unregister it. The void login methods
 * report only through the supplied callback.
 */
public interface ITaobaoLogin {

    /**
     * 释放
     */
    void release();

    /**
     * 初始化登录的ui界面
     */
    ITaobaoLogin initUI(LoginUIContext loginUIContext);

    /**
     * 注册全局的登录回调
     */
    ITaobaoLogin registerGlobalCallback(ILoginCallBack callBack);

    /**
     * 取消全局的登录回调
     */
    ITaobaoLogin unregisterGlobalCallback();

    /**
     * 注册登录的广播
     * 可以配合{@link DefaultLoginBroadcastReceiver} 使用
     */
    ITaobaoLogin registerLoginReceiver(Activity activity, BroadcastReceiver loginBroadcastReceiver);

    /**
     * 解注册由{@link #registerLoginReceiver(Activity, BroadcastReceiver)} 注册的登录广播
     */
    ITaobaoLogin unregisterLoginReceiver(Activity activity, BroadcastReceiver loginBroadcastReceiver);

    /**
     * 初始化方法
     *
     * @param application 全局的application
     * @param loginConfig 初始化的数据
     */
    ITaobaoLogin init(Application application, LoginConfig loginConfig);

    /**
     * 开启默认的debug环境
     */
    ITaobaoLogin turnOnDebug();

    /**
     * 自动登录的api
     * 结果通过回调回传
     */
    void autoLogin(final ILoginCallBack iLoginCallBack);


    /**
     * 登录的api
     * 结果通过回调回传
     */
    void login(final ILoginCallBack iLoginCallBack);

    /**
     * 登录直到拿到结果
     *
     * @param loginUIEnable  是否允许有登录的UI界面提示
     */
    void loginUntilDone(final ILoginCallBack iLoginCallBack, boolean loginUIEnable);

    /**
     * 登出的接口
     */
    void logout(ILoginCallBack callBack);

    /**
     * 强制登出
     */
    void logout();

    /**
     * 登出之后拉起登录界面
     */
    void logoutThenLogin(ILoginCallBack callBack, @NotNull Context context);
}
