// Stand-in for the single-sign-on library: no other app of the family is here to share the login
// with, so the token is only kept in this app's preferences.
package com.taobao.android.ssologinwrapper;

import android.accounts.AuthenticatorException;
import android.content.Context;

import com.taobao.android.sso.SsoManager;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class SsoLoginWrapper {
    private final Context mContext;
    private final ISsoRemoteRequestParam mParam;

    public SsoLoginWrapper(Context context, ISsoRemoteRequestParam param) {
        mContext = context;
        mParam = param;
    }

    public String taobaoAccountType() {
        return "com.taobao";
    }

    public String alipayAccountType() {
        return "com.alipay";
    }

    public void shareSsoToken(String ssoToken, String nick, String headImg, String accountType)
            throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        if (mContext == null) {
            throw new SsoManager.UnauthorizedAccessException("no context");
        }
        mContext.getSharedPreferences("sso_" + accountType, Context.MODE_PRIVATE).edit()
                .putString("ssoToken", ssoToken).putString("nick", nick).putString("headImg", headImg).apply();
    }
}
