package com.taobao.tao;

import android.app.Application;

import com.taobao.ishopping.common.IShoppingApplication;

/**
 * The SDK-side name of the app's global Application: the one IShoppingApplication keeps.
 */
public class Globals {

    public static Application getApplication() {
        return IShoppingApplication.getApplication();
    }
}
