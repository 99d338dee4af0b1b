package com.taobao.ishopping.common.widget.guangrefresh;

/**
 * Settings of the pull-to-refresh widgets; the app turns debugging off at its start.
 */
public class Config {

    public static boolean Debug = false;
}
