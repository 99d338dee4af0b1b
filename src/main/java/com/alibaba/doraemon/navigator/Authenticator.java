package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * Tells the navigator whether the user is logged in, and starts the login for pages that need it.
 */
public interface Authenticator {
    boolean isLogin();

    void login(Context context);
}
