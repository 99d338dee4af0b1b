/*
 * Intent action strings for push messages; NotifyManager tags notification-tap broadcasts with
 * NOTIFY_CLICK_ACTION.
 */
package com.taobao.ishopping.common.agoo;

/**
 * Agoo SDK 中心常量值
 */
public class AgooConstants {

    public static final String MSG_RECEIVED_ACTION = "com.taobao.ishopping.MSG_RECEIVED";

    public static final String NOTIFY_CLICK_ACTION = "com.taobao.ishopping.NOTIFY_CLICK";

    public static final String GROUP_NOTIFY_CLICK_ACTION = "com.taobao.ishopping.GROUP_NOTIFY_CLICK";

}
