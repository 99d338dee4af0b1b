/*
 * getSession answers at once with the current session. login also answers at once when a session
 * is already valid. Otherwise it registers a login broadcast receiver, starts the native login,
 * and lets the receiver answer the page when the login ends. Both actions build their answer with
 * sessionResult, so the page gets the same fields either way.
 */
package com.taobao.ishopping.common.thirdparty.windvane.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

/**
 * "SESSION_API": tells the page the native login (getSession) and lets it ask for a login
 * (login), answered when the login ends.
 */
public class WVSessionApiPlugin extends WVBasePlugin {

    @Override
    public boolean performPlugin(String action, String params, final WVCallBackContext callback) {
        if ("getSession".equals(action)) {
            callback.success(sessionResult());
            return true;
        } else if ("login".equals(action)) {
            if (Login.checkSessionValid()) {
                callback.success(sessionResult());
                return true;
            }
            LoginBroadcastHelper.registerLoginReceiver(mContext, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LoginAction loginAction = LoginAction.valueOf(intent.getAction());
                    // The in-progress broadcast is ignored, so the receiver keeps waiting for the
                    // final outcome.
                    if (loginAction == LoginAction.NOTIFY_IS_IN_LOGIN) {
                        return;
                    }
                    // Unregistering before answering limits each login call to a single callback.
                    LoginBroadcastHelper.unregisterLoginReceiver(context, this);
                    if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                        callback.success(sessionResult());
                    } else {
                        // Any final action other than success is reported as an error, and the
                        // error still carries the session fields.
                        callback.error(sessionResult());
                    }
                }
            });
            Login.login(true);
            return true;
        }
        return false;
    }

    private static WVResult sessionResult() {
        WVResult result = new WVResult();
        boolean login = Login.checkSessionValid();
        result.addData("isLogin", login);
        // sid, userId and nick are added only when logged in; otherwise the page sees just
        // isLogin=false.
        if (login) {
            result.addData("sid", Login.getSid());
            result.addData("userId", Login.getUserId());
            result.addData("nick", Login.getNick());
        }
        return result;
    }
}
