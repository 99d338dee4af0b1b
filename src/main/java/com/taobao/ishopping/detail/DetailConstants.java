/*
 * Holds the shared constants of the detail page: the SNS comment business ID, key names for UT
 * reporting, page event keys, the sid content type codes and the codes for a user's relation to
 * the group the post was published in.
 */
package com.taobao.ishopping.detail;

/**
 * 该类存放所有的常量（固定数据）
 */
public class DetailConstants {


    /**
     * SNS评论所需要的业务ID
     */
    public static final String SNS_COMMON_APPID = "1100083";


    /**
     * UT上报所需要key值
     */
    public static final String KEY_SPM="spm";
    public static final String KEY_SCM="scm";
    public static final String KEY_UID="uid";
    public static final String KEY_ITEMID="itemid";
    public static final String KEY_GID="gid";
    public static final String KEY_SID="sid";
    public static final String KEY_PIC_INDEX="picIndex";
    public static final String KEY_FEED_INFO = "feedInfo";

    /**
     * 页面Event事件的Key
     */
    public static final int EVENT_SHOW_PREVIEW = 10010;
    public static final int EVENT_FOCUS = 10086;

    /**
     * 定义sid的类型
     */
    public static final int TYPE_PRECIOUS = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_DETAIL_LIST = 6;
    public static final int TYPE_VIDEO = 8;


    /**
     * 该用户和详情页发布贴的群的状态
     */
    public static final int GROUP_USER_COMMON = 0;
    public static final int GROUP_USER_JOIN = 1;
    public static final int GROUP_USER_FOCUS = 2;
    public static final int GROUP_USER_CREATOR = 3;
}
