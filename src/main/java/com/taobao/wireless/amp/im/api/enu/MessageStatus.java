/*
 * Message states coded "S", "U" and "R"; toString prints the code, so read shows as "R".
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * 消息状态
 */
public enum MessageStatus {


    send("S"), unread("U"), read("R");

    private String code;

    MessageStatus(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }


    @Override
    public String toString() {
        return code.toString();
    }


}
