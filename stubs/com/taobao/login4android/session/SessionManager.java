// Stand-in for the login4android sign-in library: the login session (sid, user id, nick, ecode, tokens), kept in SharedPreferences.
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionManager {
    private static final String PREFS = "login_session";
    private static SessionManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SessionManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SessionManager(context);
        }
        return sInstance;
    }

    public boolean checkSessionValid() {
        return !TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getUserId());
    }

    /** Keeps the session that a successful sign-in handed back. */
    public void onLoginSuccess(String sid, String ecode, String userId, String nick, String userName,
                               String headPicLink, String ssoToken, String loginToken) {
        mPrefs.edit().putString("sid", sid).putString("ecode", ecode).putString("userId", userId)
                .putString("nick", nick).putString("userName", userName).putString("headPicLink", headPicLink)
                .putString("ssoToken", ssoToken).putString("loginToken", loginToken).apply();
    }

    public String getSid() { return mPrefs.getString("sid", null); }

    public String getEcode() { return mPrefs.getString("ecode", null); }

    public String getUserId() { return mPrefs.getString("userId", null); }

    public String getNick() { return mPrefs.getString("nick", null); }

    public String getUserName() { return mPrefs.getString("userName", null); }

    public String getHeadPicLink() { return mPrefs.getString("headPicLink", null); }

    public String getSsoToken() { return mPrefs.getString("ssoToken", null); }

    public void setSsoToken(String ssoToken) { mPrefs.edit().putString("ssoToken", ssoToken).apply(); }

    public String getLoginToken() { return mPrefs.getString("loginToken", null); }

    public void clearAutoLoginInfo() {
        mPrefs.edit().remove("loginToken").apply();
    }

    public void clearSessionInfo() {
        mPrefs.edit().remove("sid").remove("ecode").remove("userId").remove("nick").remove("userName")
                .remove("headPicLink").apply();
    }
}
