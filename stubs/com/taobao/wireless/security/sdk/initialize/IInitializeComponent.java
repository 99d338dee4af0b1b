package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

/*
 * Stand-in for the security guard SDK: starts the guard; 0 means ready.
 */
public interface IInitializeComponent {

    int initialize(Context context);
}
