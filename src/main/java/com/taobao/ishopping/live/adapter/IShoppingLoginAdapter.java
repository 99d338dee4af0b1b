/*
 * Forwards the detail library's login calls to the Login class. This covers login with or without
 * a bundle, cookie refresh, the session check, and the sid, nick, ecode, user name, id and token
 * getters. init, the Handler login overload and the add/delete loaded listener methods have empty
 * bodies, and getLoginSuccessTag returns a fixed 0. As a result, no Handler-based notification
 * passes through this adapter.
 */
package com.taobao.ishopping.live.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.taobao.android.detail.protocol.adapter.core.ILoginAdapter;
import com.taobao.login4android.Login;

public class IShoppingLoginAdapter implements ILoginAdapter {

    @Override
    public void init(Context context) {

    }

    @Override
    public void login(boolean isSetSsoToken) {
        Login.login(isSetSsoToken);
    }

    @Override
    public void login(boolean isSetSsoToken, Bundle bundle) {
        Login.login(isSetSsoToken, bundle);
    }

    @Override
    public void login(Handler mFreshDXHandler, boolean isSetSsoToken) {

    }

    @Override
    public void refreshCookies() {
        Login.refreshCookies();
    }

    @Override
    public boolean checkSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public String getSid() {
        return Login.getSid();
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
    public String getUserName() {
        return Login.getUserName();
    }

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public String getLoginToken() {
        return Login.getLoginToken();
    }

    @Override
    public String getSsoToken() {
        return Login.getSsoToken();
    }

    @Override
    public int getLoginSuccessTag() {
        return 0;
    }

    @Override
    public void deleteLoadedListener(Handler mFreshDXHandler) {

    }

    @Override
    public void addLoadedListener(Handler mFreshDXHandler) {

    }
}
