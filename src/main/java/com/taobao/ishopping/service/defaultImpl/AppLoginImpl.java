/*
 * Adapts the Login SDK class to ITaobaoLogin. init maps the configured environment and starts the
 * SDK. initUI registers one broadcast receiver on the stored application context, so init must run
 * first. Login and logout requests add one-shot callbacks to callbackList and post the SDK call to
 * the main dispatch queue. When a success, failure, cancel or logout broadcast arrives, the global
 * callback runs first, then every queued callback is drained and called once.
 */
package com.taobao.ishopping.service.defaultImpl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.RunQueueContext;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.user.UserLoginCallback;
import com.taobao.ishopping.user.login.DefaultLoginBroadcastReceiver;
import com.taobao.ishopping.user.login.ILoginCallBack;
import com.taobao.ishopping.user.login.ITaobaoLogin;
import com.taobao.ishopping.user.login.LoginCallBack;
import com.taobao.ishopping.user.login.LoginConfig;
import com.taobao.ishopping.user.login.LoginUIContext;
import com.taobao.ishopping.user.login.QueueLoginCallback;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppLoginImpl implements ITaobaoLogin {
    public static final String LOG = "TaoBaoLogin";
    private Context applicationContext;
    /**
     * Set only by turnOnDebug and never reset; it only decides whether the receiver handlers write
     * Log.d lines.
     */
    private boolean mIsDebug = false;
    /**
     * At most one receiver is held here; initUI replaces it and release sets it back to null.
     */
    private BroadcastReceiver localReceiver;
    /**
     * Pending one-shot callbacks, each wrapped in QueueLoginCallback and guarded by lock. Any
     * broadcast drains the whole list, whatever started the request: a callback queued by
     * logout(callBack) receives onSuccess if a login success broadcast arrives first.
     */
    private final List<ILoginCallBack> callbackList = new LinkedList<ILoginCallBack>();
    /**
     * Single persistent listener, told of every broadcast before the queued callbacks.
     * loginUntilDone also calls it directly when the session is already valid.
     */
    private ILoginCallBack rootCallback;
    /**
     * Guards only callbackList; the receiver methods synchronize on this instead.
     */
    private final Object lock = new Object();

    @Override
    public ITaobaoLogin turnOnDebug() {
        this.mIsDebug = true;
        return this;
    }

    @Override
    public ITaobaoLogin init(Application application, LoginConfig config) {
        // Both arguments are required; a null either way fails before any state is stored.
        if (application == null || config == null) {
            throw new IllegalArgumentException("application or config is null");
        }

        this.applicationContext = application.getApplicationContext();

        // Stays ONLINE when the config has no env or an unmatched value; DAILY maps to DEV and
        // PRE_RELEASE to PRE.
        LoginEnvType env = LoginEnvType.ONLINE;

        LoginConfig.Env e = config.getEnv();
        if (e != null) {
            switch (e) {
                case DAILY:
                    env = LoginEnvType.DEV;
                    break;
                case PRE_RELEASE:
                    env = LoginEnvType.PRE;
                    break;
                case RELEASE:
                    env = LoginEnvType.ONLINE;
                    break;
                default:
                    break;
            }
        }

        Login.init(this.applicationContext,
                config.getTtid(),
                config.getVersion(),
                env);

        return this;
    }

    @Override
    public ITaobaoLogin initUI(LoginUIContext loginContext) {
        // Registered even when loginContext is null; calling initUI again swaps the receiver
        // rather than adding a second.
        registerLocalReceiver();
        if (loginContext != null) {
            loginContext.initAliUserLogin();
        }
        return this;
    }

    @Override
    public ITaobaoLogin registerLoginReceiver(Activity activity, BroadcastReceiver broadcastReceiver) {
        // A null activity is ignored silently. The caller owns this receiver and must unregister
        // it; this class does not track it.
        if (activity != null) {
            LoginBroadcastHelper.registerLoginReceiver(activity, broadcastReceiver);
        }

        return this;
    }

    @Override
    public ITaobaoLogin unregisterLoginReceiver(Activity activity, BroadcastReceiver broadcastReceiver) {
        if (activity != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(activity, broadcastReceiver);
        }

        return this;
    }


    @Override
    public ITaobaoLogin registerGlobalCallback(ILoginCallBack c) {
        // One slot only: a second registration replaces the first.
        this.rootCallback = c;
        return this;
    }

    @Override
    public ITaobaoLogin unregisterGlobalCallback() {
        this.rootCallback = null;
        return this;
    }

    @Override
    public void autoLogin(ILoginCallBack callBack) {
        toLogin(callBack, false);
    }

    @Override
    public boolean isLogin() {
        return Login.checkSessionValid();
    }

    @Override
    public void login(ILoginCallBack callBack) {
        UserLoginCallback.getInstance().needLogin(IShoppingApplication.getApplication(), callBack);
    }

    /**
     * Three cases. A valid session gets onSuccess at once, without queuing or telling
     * rootCallback. A login already in progress gets isInLogin and is not queued, so that callback
     * never hears the outcome. Otherwise the callback is queued and a login is started.
     */
    private void toLogin(ILoginCallBack callBack, final boolean showLoginUI) {
        if (Login.checkSessionValid()) {
            if (callBack != null) {
                callBack.onSuccess();
            }
        } else if (LoginStatus.isLogining()) {
            if (callBack != null) {
                callBack.isInLogin();
            }
        } else {
            if (callBack != null) {
                addCallback(callBack);
            }
            //登陆时使用UiThread进行登陆
            new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
                @Override
                public void run() {
                    Login.login(showLoginUI);
                }
            });
        }
    }

    @Override
    public void loginUntilDone(final ILoginCallBack callBack, final boolean showLoginUI) {
        if (Login.checkSessionValid()) {
            if (callBack != null) {
                callBack.onSuccess();
            }
            if (rootCallback != null) {
                rootCallback.onSuccess();
            }
        } else {
            if (callBack != null) {
                addCallback(callBack);
            }
            if (LoginStatus.isLogining()) {
                if(callBack != null){
                callBack.isInLogin();
                }
            }
            //登陆时使用UiThread进行登陆
            new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
                @Override
                public void run() {
                    Login.login(showLoginUI);
                }
            });
        }
    }

    @Override
    public void logoutThenLogin(ILoginCallBack callBack, @NotNull final Context context) {
        // The callback waits in the queue for the next broadcast; the given context is passed
        // through to Login.logout.
        this.addCallback(callBack);
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(context);
            }
        });
    }

    @Override
    public void logout(ILoginCallBack callBack) {
        // Same as logout() except the callback is queued; a null callback is dropped by
        // addCallback.
        this.addCallback(callBack);
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(null);
            }
        });
    }

    @Override
    public void logout() {
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(null);
            }
        });
    }

    @Override
    public void clearSession() {
        // Acts directly on the session on the calling thread, unlike logout, and leaves the queued
        // callbacks untouched.
        Login.session.setSsoToken(null);
        Login.session.clearAutoLoginInfo();
        Login.session.clearSessionInfo();
    }

    @Override
    public void release() {
        // Queued callbacks in callbackList are not cleared here; only the receiver, the global
        // callback and the UserLoginCallback singleton are dropped.
        this.unregisterLocalReceiver();
        this.unregisterGlobalCallback();
        UserLoginCallback.getInstance().clear();
    }

    @Override
    public String getUserId() {
        // The getters read straight from the SDK with no caching here.
        return Login.getUserId();
    }

    @Override
    public String getNick() {
        return Login.getNick();
    }

    @Override
    public String getEcode() {
        return Login.getEcode();
    }

    @Override
    public String getSid() {
        return Login.getSid();
    }


    private synchronized ITaobaoLogin registerLocalReceiver() {
        // Unregistering the old receiver first keeps one broadcast from being dispatched twice to
        // the same callbacks.
        if (this.localReceiver != null) {
            unregisterLocalReceiver();
        }

        // Each of the four handlers follows the same order: optional debug log, then rootCallback,
        // then the drained queue.
        this.localReceiver = (new DefaultLoginBroadcastReceiver(
                new LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        if (AppLoginImpl.this.mIsDebug) {
                            Log.d(LOG, "NOTIFY_LOGIN_SUCCESS");
                        }

                        if (AppLoginImpl.this.rootCallback != null) {
                            AppLoginImpl.this.rootCallback.onSuccess();
                        }
                        AppLoginImpl.this.doOnSuccess();
                    }

                    @Override
                    public void onFailed() {
                        if (AppLoginImpl.this.mIsDebug) {
                            Log.d(LOG, "NOTIFY_LOGIN_FAILED");
                        }

                        if (AppLoginImpl.this.rootCallback != null) {
                            AppLoginImpl.this.rootCallback.onFailed();
                        }
                        AppLoginImpl.this.doOnFailed();
                    }

                    @Override
                    public void onCancel() {
                        if (AppLoginImpl.this.mIsDebug) {
                            Log.d(LOG, "NOTIFY_LOGIN_CANCEL");
                        }

                        if (AppLoginImpl.this.rootCallback != null) {
                            AppLoginImpl.this.rootCallback.onCancel();
                        }
                        AppLoginImpl.this.doOnCancel();
                    }

                    @Override
                    public void onLogout() {
                        if (AppLoginImpl.this.mIsDebug) {
                            Log.d(LOG, "NOTIFY_LOGOUT");
                        }

                        if (AppLoginImpl.this.rootCallback != null) {
                            AppLoginImpl.this.rootCallback.onLogout();
                        }
                        AppLoginImpl.this.doOnLogout();
                    }
                }));
        // Registered on the application context from init, so it outlives any single activity.
        LoginBroadcastHelper.registerLoginReceiver(applicationContext, this.localReceiver);
        return this;
    }

    private synchronized ITaobaoLogin unregisterLocalReceiver() {
        // The null check makes repeated release or initUI calls harmless.
        if (this.localReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(this.applicationContext, this.localReceiver);
            this.localReceiver = null;
        }

        return this;
    }

    private void addCallback(ILoginCallBack c) {
        synchronized (this.lock) {
            if (c != null) {
                this.callbackList.add(new QueueLoginCallback(c));
            }
        }
    }

    /**
     * Takes a snapshot and empties the list under the lock; callers then invoke the snapshot
     * outside it. A callback that queues a new one while being called, for example through
     * loginUntilDone, lands in the fresh list and waits for the next broadcast instead of running
     * in this round.
     */
    private List<ILoginCallBack> copyCallback() {
        synchronized (this.lock) {
            List<ILoginCallBack> callBacks = new ArrayList<ILoginCallBack>(this.callbackList);
            this.callbackList.clear();
            return callBacks;
        }
    }

    private void doOnSuccess() {
        List<ILoginCallBack> callBacks = this.copyCallback();
        // The isEmpty check is only a shortcut; the loop alone would do nothing on an empty list.
        if (!callBacks.isEmpty()) {
            for (ILoginCallBack c : callBacks) {
                c.onSuccess();
            }
        }
    }

    private void doOnFailed() {
        List<ILoginCallBack> callBacks = this.copyCallback();
        if (!callBacks.isEmpty()) {
            for (ILoginCallBack c : callBacks) {
                c.onFailed();
            }
        }
    }

    private void doOnCancel() {
        List<ILoginCallBack> callBacks = this.copyCallback();
        if (!callBacks.isEmpty()) {
            for (ILoginCallBack c : callBacks) {
                c.onCancel();
            }
        }
    }

    private void doOnLogout() {
        List<ILoginCallBack> callBacks = this.copyCallback();
        if (!callBacks.isEmpty()) {
            for (ILoginCallBack c : callBacks) {
                c.onLogout();
            }
        }
    }
}
