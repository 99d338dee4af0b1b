package com.taobao.tao.amp.constant;

/**
 * The private message table; the group and chat room message tables share its columns.
 */
public class ImMessageKey {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "im_message";
}
