/*
 * Inherits ImMessageKey's constants and adds the chatroom message table name.
 */
package com.taobao.tao.amp.constant;

public class ChatRoomMessageKey extends ImMessageKey {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "chatroom_message";
}
