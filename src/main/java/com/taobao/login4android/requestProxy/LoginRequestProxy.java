/*
 * Runs one signed remote request that needs a valid login session, logging the user in first when
 * the session is not valid. invoke moves the work to an AsyncTask when called on the main thread;
 * innerInvoke then either builds signed parameters and passes them with a response processor to
 * the invoker, or starts a login. login registers a broadcast receiver that reruns innerInvoke on
 * success, or reports the error on cancel or failure. The processor and tryLoginTimes are
 * per-instance state shared by these calls, so each request chain needs its own instance from
 * newInstance.
 */
package com.taobao.login4android.requestProxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.thread.LoginThreadHelper;

import java.util.Arrays;
import java.util.HashMap;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.security.ISign;

/**
 * 登录请求代理
 */
public class LoginRequestProxy {
    private static final String TAG = "LoginRequestProxy";

    /**
     * Replaced on every valid-session pass of innerInvoke; getResponseProcessor returns the latest
     * one, or null before the first.
     */
    private IRemoteResponseProcessor processor;

    /**
     * Becomes 1 once a login outcome broadcast has been handled; while it is 0 a special response
     * code can trigger one login-and-retry, and after that such codes go straight to onError.
     */
    private int tryLoginTimes = 0;

    private LoginRequestProxy() {
    }

    public static LoginRequestProxy newInstance() {
        return new LoginRequestProxy();
    }

    /**
     * 触发请求
     * @param invoker 请求触发者
     * @param remoteCallback 网络返回的回调
     */
    public void invoke(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp, final boolean showUI, final Bundle extraData) {
        final long startTime = System.currentTimeMillis();
        // The request and signing run off the UI thread; a caller already on a worker thread keeps
        // running on it synchronously.
        if (LoginThreadHelper.isMainThread()) {
            LoginTLogAdapter.i(TAG, "call from main thread. Start new AsyncTask");
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
                    return null;
                }
            }.execute();
        } else {
            LoginTLogAdapter.i(TAG, "call from subthread. retain current thread");
            innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
        }
    }

    private void innerInvoke(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp, final long startTime, final boolean showUI, final Bundle extraData) {
        if (invoker == null || remoteCallback == null) {
            return;
        }
        if(Login.checkSessionValid()) {
            // The value sent is timeStamp plus the time elapsed since invoke began: with timeStamp
            // 10000 and 300 ms elapsed, "t" is 10300. A retry after login also adds the time the
            // login took.
            String requestParams = getRemoteRequestParams(System.currentTimeMillis() + timeStamp - startTime);
            processor = new IRemoteResponseProcessor() {
                @Override
                public void processResponse(Object currentCode,
                                            Object[] specialCode, IRemoteErrorCallback callback,
                                            Object... params) {
                    // contains compares with equals, so currentCode must match one entry of
                    // specialCode by value; specialCode must not be null.
                    if (tryLoginTimes == 0 && Arrays.asList(specialCode).contains(currentCode)) {
                        login(invoker, remoteCallback, timeStamp, startTime, showUI, extraData, params);
                    } else{
                        remoteCallback.onError(params);
                    }
                }
            };
            invoker.invoke(requestParams, processor, remoteCallback);
        } else{
            // No params are passed on this path, so a cancelled or failed login calls onError with
            // an empty array.
            login(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);
        }
    }

    public IRemoteResponseProcessor getResponseProcessor() {
        return processor;
    }

    private void login(final IRemoteInvoker invoker, final IRemoteErrorCallback remoteCallback, final long timeStamp, final long startTime, final boolean showUI, final Bundle extraData, final Object... params) {
        LoginBroadcastHelper.registerLoginReceiver(DataProviderFactory.getApplicationContext() , new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    LoginTLogAdapter.d(TAG, "Process=" + LoginThreadHelper.getCurProcessName(context) + ", onReceive| action : " + action);
                    // Maps the broadcast action name onto the LoginAction enum, so the action
                    // string must match a constant name exactly.
                    LoginAction a = LoginAction.valueOf(action);

                    if (a != null) {
                        switch (a) {
                            case NOTIFY_LOGIN_SUCCESS:
                                // The retry runs on the thread that delivers the broadcast, not
                                // through invoke's AsyncTask.
                                innerInvoke(invoker, remoteCallback, timeStamp, startTime, showUI, extraData);   //登陆成功，重新发起请求
                                tryLoginTimes = 1;
                                // Unregistering here means the receiver acts on only one login
                                // outcome.
                                LoginBroadcastHelper.unregisterLoginReceiver(DataProviderFactory.getApplicationContext(), this);
                                break;
                            case NOTIFY_LOGIN_CANCEL:
                            case NOTIFY_LOGIN_FAILED:
                                remoteCallback.onError(params);
                                tryLoginTimes = 1;
                                LoginBroadcastHelper.unregisterLoginReceiver(DataProviderFactory.getApplicationContext(), this);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // The receiver is registered before login starts, so a quick success or failure broadcast
        // is still received.
        Login.login(showUI, extraData);
    }


    /**
     * Fills a map with session, device and app fields, signs it with the global mtop sign, then
     * swaps ecode for the signature and serializes the map to JSON.
     */
    private String getRemoteRequestParams(long timeStamp) {
        SessionManager session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        ISign sign = SDKConfig.getInstance().getGlobalSign();

        HashMap<String, String> signMap = new HashMap<String, String>();
        signMap.put("ecode", session.getEcode());
        signMap.put("data", "{nick=" + session.getNick() + "}");
        signMap.put("t", String.valueOf(timeStamp));
        signMap.put("api", "mtop.user.getUserSimple");
        signMap.put("v", "1.0");
        signMap.put("sid", session.getSid());
        signMap.put("ttid", DataProviderFactory.getDataProvider().getTTID());
        signMap.put("deviceId", DataProviderFactory.getDataProvider().getDeviceId());
        signMap.put("appKey", DataProviderFactory.getDataProvider().getAppkey());

        // The signature covers ecode. ecode is removed only after signing, so it is used in the
        // signature but not sent in the JSON.
        String signStr = sign.getMtopSignApi4(signMap, DataProviderFactory.getDataProvider().getAppkey());

        LoginTLogAdapter.d("SignHelper", "getSign sign=" + signStr);

        signMap.remove("ecode");
        signMap.put("sign", signStr);
        String json = JSON.toJSONString(signMap);
        // json 中含有 sid，不写入日志
        LoginTLogAdapter.d("SignHelper", "requestParams json length=" + json.length());
        return json;
    }
}
