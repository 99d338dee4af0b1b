/*
 * start stores one PendingLogin and then hands its token to the link. The first answer completes
 * it in onAuthResult: the link's reply, tokenAuthResult, or tokenInvalid. Later answers find no
 * pending login and do nothing. On success the user is stored, saved and broadcast. On failure
 * only the callback hears of it, with an error code. init must come first, because a successful
 * login saves through mPrefs, which init sets.
 */
package com.alibaba.wukong.auth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKConstants;
import com.alibaba.wukong.WKManager;
import com.selrovel.protocol.LwpClient;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Login of the IM SDK. A login hands the signed login (as token) to the long link, which sends it
 * to the server when it connects; the server's answer completes the login. The logged-in user is
 * kept, so a later start logs in again with the same token (autoLogin). Login, logout and kickout
 * are broadcast locally as com.alibaba.wukong.auth.LOGIN / LOGOUT / KICKOUT.
 */
public class AuthService {
    private static final String TAG = "AuthService";
    public static final String ACTION_LOGIN = "com.alibaba.wukong.auth.LOGIN";
    public static final String ACTION_LOGOUT = "com.alibaba.wukong.auth.LOGOUT";
    public static final String ACTION_KICKOUT = "com.alibaba.wukong.auth.KICKOUT";

    /**
     * Created eagerly when the class loads. Every caller shares this one instance.
     */
    private static final AuthService sInstance = new AuthService();

    public Context mContext;
    private SharedPreferences mPrefs;
    /**
     * mAuthInfo may be a user saved in an earlier run. mLogin is set only by a successful answer
     * during this run, which is why isLogin checks both.
     */
    private volatile AuthInfo mAuthInfo;
    private volatile boolean mLogin;
    /**
     * At most one login waits for an answer. A newer start replaces it, and the replaced login's
     * callback is then never called.
     */
    private PendingLogin mPending;

    private static class PendingLogin {
        final AuthInfo info;
        final Callback<AuthInfo> callback;

        PendingLogin(AuthInfo info, Callback<AuthInfo> callback) {
            this.info = info;
            this.callback = callback;
        }
    }

    public static AuthService getInstance() {
        return sInstance;
    }

    /**
     * Starts the long link to the IM server named in the manifest meta-data (or system property)
     * wk.server, e.g. "127.0.0.1:9710".
     */
    public synchronized void init(Context context) {
        // Only the first call takes effect; contexts passed later are ignored.
        if (mContext != null) {
            return;
        }
        // Keeps the application context when there is one, so the singleton does not hold an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences("wk_auth", Context.MODE_PRIVATE);
        // A saved user is loaded here, but mLogin stays false until autoLogin or login succeeds.
        mAuthInfo = AuthInfo.load(mPrefs);
        Application app = mContext instanceof Application ? (Application) mContext : null;
        // The Application is passed only when the context is one; otherwise null is passed.
        LwpClient.getInstance().init(app, mContext, new AuthExtension(mContext));
        // The link now exists, so connection listeners registered earlier can be hooked to it.
        WKManager.listenToLink();
    }

    public AuthInfo latestAuthInfo() {
        return mAuthInfo;
    }

    public boolean isLogin() {
        return mLogin && mAuthInfo != null && mAuthInfo.getOpenId() != 0L;
    }

    public void setNickname(String nickname) {
        AuthInfo info = mAuthInfo;
        if (info != null) {
            info.setNickname(nickname);
            info.save(mPrefs);
        }
    }

    /**
     * Logs in with a login signed by the app's server.
     */
    public void login(ALoginParam param, Callback<AuthInfo> callback) {
        // Refuses a missing or zero open id with code 101002, before anything is sent to the link.
        if (param == null || param.openId == null || param.openId == 0L) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR openId");
            return;
        }
        // The token is built from the param. For example, openId 42, domain "d", nonce "n",
        // timestamp 1000 and signature "s" give "42|d|n|1000|s".
        AuthInfo info = new AuthInfo(param.openId, param.domain, param.nickname, param.toToken());
        start(new PendingLogin(info, callback));
    }

    /**
     * Logs in again as the kept user, when it is the given open id.
     */
    public void autoLogin(long openId) {
        AuthInfo info = mAuthInfo;
        // Only the saved user, and only if it has a token, is logged in again. Any other id does
        // nothing, and since the callback is null no one is called back.
        if (info != null && info.getOpenId() == openId && info.getToken() != null) {
            start(new PendingLogin(info, null));
        }
    }

    private void start(PendingLogin login) {
        // Set before the token goes out, so an answer that arrives at once still finds it.
        synchronized (this) {
            mPending = login;
        }
        LWP.tokenChanged(login.info.getToken(), new Reply<Response>() {
            @Override
            public void on(Response response) {
                // OK completes the login. NETWORK_BROKEN leaves the pending entry in place for a
                // later answer to complete.
                if (response.status() == Constants.Status.OK) {
                    onAuthResult(true, null);
                } else if (response.status() != Constants.Status.NETWORK_BROKEN) {
                    // Any other status fails the login, with the status's numeric code as text.
                    onAuthResult(false, String.valueOf(response.status().code));
                }
                // NETWORK_BROKEN: the link has no connection yet; it authenticates once connected.
            }
        });
        // make the link connect now instead of at the next heartbeat
        LwpClient.getInstance().heartbeat();
    }

    void onAuthResult(boolean ok, String code) {
        PendingLogin login;
        // Taking and clearing the pending login under the lock means only one of several answers
        // can complete it.
        synchronized (this) {
            login = mPending;
            mPending = null;
        }
        if (login == null) {
            return;
        }
        if (ok) {
            mAuthInfo = login.info;
            mLogin = true;
            // Saving and the LOGIN broadcast happen before the success callback, which is
            // delivered on the main thread.
            login.info.save(mPrefs);
            broadcast(ACTION_LOGIN);
            CallbackUtils.onSuccess(login.callback, login.info);
        } else {
            // A failure leaves any earlier user and login state as they were.
            CallbackUtils.onException(login.callback, code, "AUTH_ERR");
        }
    }

    public void logout() {
        // Read before clearing, so LOGOUT is broadcast only if someone really was logged in.
        boolean wasLogin = isLogin();
        mLogin = false;
        mAuthInfo = null;
        if (mPrefs != null) {
            // Clears all of wk_auth, so autoLogin has no saved user or token left to use.
            mPrefs.edit().clear().apply();
        }
        LWP.logout();
        if (wasLogin) {
            broadcast(ACTION_LOGOUT);
        }
    }

    /**
     * Clears the user like logout does, but does not call LWP.logout, and always broadcasts
     * KICKOUT.
     */
    void kickout() {
        mLogin = false;
        mAuthInfo = null;
        if (mPrefs != null) {
            mPrefs.edit().clear().apply();
        }
        broadcast(ACTION_KICKOUT);
    }

    /**
     * Sends a local broadcast only within this app. Before init, mContext is null and nothing is
     * sent.
     */
    private void broadcast(String action) {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
        }
    }

    /**
     * The long link's settings for the IM server.
     */
    class AuthExtension extends Extension {
        private final Context context;

        AuthExtension(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public URI fixedServerURI() {
            String server = System.getProperty(WKConstants.META_SERVER);
            if (server == null) {
                server = WKManager.getMetaData(context, WKConstants.META_SERVER);
            }
            return server == null ? null : URI.create("tcp://" + server);
        }

        @Override
        public String appSecret() {
            return WKManager.getMetaData(context, WKConstants.META_APP_SECRET);
        }

        @Override
        public Map<String, String> cacheHeaders() {
            // Adds app-key only when the manifest has one; otherwise the map is empty.
            Map<String, String> headers = new HashMap<String, String>();
            String appKey = WKManager.getAppKey(context);
            if (appKey != null) {
                headers.put("app-key", appKey);
            }
            return headers;
        }

        @Override
        public String token() {
            // The token of the saved or last logged-in user. It is null after logout or kickout.
            AuthInfo info = mAuthInfo;
            return info == null ? null : info.getToken();
        }

        @Override
        public void tokenRequired() {
            Log.d(TAG, "token required");
        }

        @Override
        public void tokenInvalid() {
            // A rejected token fails a waiting login with code 401. With no waiting login, a
            // logged-in user is kicked out. onAuthResult takes mPending again under the lock.
            if (mPending != null) {
                onAuthResult(false, "401");
            } else if (isLogin()) {
                kickout();
            }
        }

        @Override
        public void tokenAuthResult(AuthResult result) {
            // Any result other than OK fails the pending login with code 500. When no login is
            // pending, nothing happens.
            onAuthResult(result == AuthResult.OK, result == AuthResult.OK ? null : "500");
        }
    }
}
