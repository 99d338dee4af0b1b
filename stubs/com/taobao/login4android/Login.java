// Stand-in for the login4android sign-in library: keeps the session, opens the account SDK's login
// screen, answers its login steps (local broadcasts com.ali.user.login.biz.NOTIFYBIZ / NOTIFYLOGIN)
// and tells the app the result through the LoginAction broadcasts.
package com.taobao.login4android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import android.taobao.windvane.util.PhoneInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.login4android.biz.logout.LogoutBusiness;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.SessionManager;

public class Login {
    public static final String LOGIN_ACTIVITY = "com.ali.user.mobile.login.ui.UserLoginActivity_";
    public static final String ACTION_NOTIFY_BIZ = "com.ali.user.login.biz.NOTIFYBIZ";
    public static final String ACTION_NOTIFY_LOGIN = "com.ali.user.login.biz.NOTIFYLOGIN";

    public static SessionManager session;
    private static Context sContext;
    private static String sTtid;
    private static String sVersion;
    private static LoginEnvType sEnvType = LoginEnvType.ONLINE;
    private static BroadcastReceiver sStepReceiver;

    public static synchronized void init(Context context, String ttid, String version, LoginEnvType envType) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sTtid = ttid;
        sVersion = version;
        if (envType != null) {
            sEnvType = envType;
        }
        session = SessionManager.getInstance(sContext);
        DataProviderFactory.setApplicationContext(sContext);
        if (DataProviderFactory.getDataProvider() == null) {
            DataProviderFactory.setDataProvider(new TaobaoAppProvider(null, ttid, PhoneInfo.getImei(sContext)));
        }
        if (sStepReceiver != null) {
            LocalBroadcastManager.getInstance(sContext).unregisterReceiver(sStepReceiver);
        }
        sStepReceiver = new StepReceiver();
        LocalBroadcastManager.getInstance(sContext).registerReceiver(sStepReceiver, new IntentFilter(ACTION_NOTIFY_BIZ));
    }

    public static boolean checkSessionValid() {
        return session != null && session.checkSessionValid();
    }

    public static String getSid() { return session == null ? null : session.getSid(); }

    public static String getUserId() { return session == null ? null : session.getUserId(); }

    public static String getNick() { return session == null ? null : session.getNick(); }

    public static String getEcode() { return session == null ? null : session.getEcode(); }

    public static String getUserName() { return session == null ? null : session.getUserName(); }

    public static String getHeadPicLink() { return session == null ? null : session.getHeadPicLink(); }

    public static String getSsoToken() { return session == null ? null : session.getSsoToken(); }

    public static String getLoginToken() { return session == null ? null : session.getLoginToken(); }

    public static void refreshCookies() {
    }

    public static void login(boolean showLoginUI) {
        login(showLoginUI, null);
    }

    /**
     * A valid session is announced at once. Otherwise the login screen opens when showLoginUI is
     * set; without it there is nothing to sign in with, so the login fails.
     */
    public static void login(boolean showLoginUI, Bundle extraData) {
        if (sContext == null) {
            return;
        }
        if (checkSessionValid()) {
            LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_LOGIN_SUCCESS);
            return;
        }
        if (LoginStatus.isLogining()) {
            LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_IS_IN_LOGIN);
            return;
        }
        if (!showLoginUI) {
            LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_LOGIN_FAILED);
            return;
        }
        LoginStatus.setLogining(true);
        Intent intent = new Intent();
        intent.setClassName(sContext, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extraData != null) {
            intent.putExtras(extraData);
        }
        sContext.startActivity(intent);
    }

    public static void logout() {
        logout(null);
    }

    /** Ends the session here and, without waiting, on the server (LogoutBusiness). */
    public static void logout(Context context) {
        if (checkSessionValid()) {
            new LogoutBusiness().logout();
        }
        if (session != null) {
            session.clearSessionInfo();
            session.clearAutoLoginInfo();
        }
        LoginStatus.resetLoginFlag();
        if (sContext != null) {
            LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_LOGOUT);
        }
    }

    /** Answers the login steps that the account SDK's LoginBusiness and login screen send. */
    static class StepReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String step = intent.getStringExtra("currentStep");
            UnifyLoginRes res = (UnifyLoginRes) intent.getSerializableExtra("loginRes");
            if ("loginPre".equals(step)) {
                reply("preFinish", res);
            } else if ("loginPost".equals(step)) {
                if (res != null && !TextUtils.isEmpty(res.sid)) {
                    session.onLoginSuccess(res.sid, res.ecode, res.userId, res.taobaoNick, res.tbLoginId,
                            res.headImg, res.ssoToken, res.autoLoginToken);
                    reply("postFinish", res);
                    LoginStatus.resetLoginFlag();
                    LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_LOGIN_SUCCESS);
                } else {
                    fail();
                }
            } else if ("loginFail".equals(step)) {
                fail();
            } else if ("loginCancel".equals(step)) {
                reply("cancelFinish", null);
                LoginStatus.resetLoginFlag();
                LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_LOGIN_CANCEL);
            }
        }

        private void fail() {
            reply("failFinish", null);
            LoginStatus.resetLoginFlag();
            LoginBroadcastHelper.sendLoginBroadcast(sContext, LoginAction.NOTIFY_LOGIN_FAILED);
        }

        private void reply(String step, UnifyLoginRes res) {
            Intent intent = new Intent(ACTION_NOTIFY_LOGIN);
            intent.putExtra("currentStep", step);
            if (res != null) {
                intent.putExtra("loginRes", res);
            }
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
        }
    }
}
