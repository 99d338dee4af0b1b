/*
 * Answers the web container's session queries from the native login state by delegating to the
 * Login class: validity comes from Login.checkSessionValid and the session string from
 * Login.getSid.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import android.taobao.windvane.standardmodal.WVStandardSessionInterface;

import com.taobao.login4android.Login;

public class SessionSyncService implements WVStandardSessionInterface {
    private static final String TAG = "SessionSyncService";

    @Override
    public boolean isNativeLogin() {
        return Login.checkSessionValid();
    }

    @Override
    public String getNativeSession() {
        return Login.getSid();
    }

    @Override
    public void h5LoginSynNative(boolean success, String params) {

    }

    @Override
    public void h5LogoutSynNative(boolean success, String params) {

    }
}
