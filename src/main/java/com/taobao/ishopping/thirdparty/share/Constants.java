/*
 * Holds fixed strings for sharing: the app's display name and package name, and per-platform app
 * IDs, one with a secret ID, for the share targets named in the comments below.
 */
package com.taobao.ishopping.thirdparty.share;

/**
 * Project : iShopping<br>
 * Description : Constants<br>
 */
public class Constants {
    public static final String APP_NAME = "爱逛街";
    public static final String PACKAGE_NAME = "com.taobao.ishopping";

    // 微信appid
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    // 来往
    public static final String  SELROVEL_APPID = "YOUR_SELROVEL_APPID";
    public static final String  SELROVEL_SECRETID = "YOUR_SELROVEL_SECRETID";
    // QQ
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    // 阿里旺旺
    public static final String WANGXIN_APPID = "YOUR_WANGXIN_APPID";
}
