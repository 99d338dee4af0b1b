/*
 * Broadcast receiver that turns a login broadcast's action string into the matching ILoginCallBack
 * call. It is meant to be registered through ITaobaoLogin.registerLoginReceiver.
 */
package com.taobao.android.loginbusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 默认登录观察者的实现
 * 可以根据用户登录的状态来监听
 */
public class DefaultLoginBroadcastReceiver extends BroadcastReceiver {
    private final ILoginCallBack callBack;

    public DefaultLoginBroadcastReceiver(ILoginCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // This is the login library's own LoginAction enum, not this package's. valueOf
            // accepts only an action string that exactly matches one of its constant names.
            com.taobao.login4android.broadcast.LoginAction loginAction = com.taobao.login4android.broadcast.LoginAction.valueOf(action);
            if (loginAction != null) {
                // Any other constant is ignored, and isInLogin is never called from here. With a
                // null callBack, every event is dropped.
                switch (loginAction) {
                    case NOTIFY_LOGIN_SUCCESS:
                        if (callBack != null) callBack.onSuccess();
                        break;
                    case NOTIFY_LOGIN_CANCEL:
                        if (callBack != null) callBack.onCancel();
                        break;
                    case NOTIFY_LOGIN_FAILED:
                        if (callBack != null) callBack.onFailed();
                        break;
                    case NOTIFY_LOGOUT:
                        if (callBack != null) callBack.onLogout();
                        break;
                }
            }
        }
    }
}
