/*
 * Integer codes for content types, for a user's role in a group and for message events, plus a
 * shared app ID string.
 */
package com.taobao.ishopping.detail.util;

public class DetailConstants {

    public static final String SNS_COMMON_APPID = "1100083";

    // 内容类型
    public static final int TYPE_PRECIOUS = 1;

    public static final int TYPE_PICTURE = 2;

    public static final int TYPE_VIDEO = 8;

    public static final int TYPE_DETAIL_LIST = 6;

    // 关注
    public static final int GROUP_USER_FOCUS = 2;

    // 参与者
    public static final int GROUP_USER_JOIN = 1;

    // 普通
    public static final int GROUP_USER_COMMON = 0;

    // 创建者
    public static final int GROUP_USER_CREATOR = 3;


    // ----- messages ------

    public static final int EVENT_FOCUS = 10086;

    public static final int EVENT_SHOW_PREVIEW = 10010;


}
