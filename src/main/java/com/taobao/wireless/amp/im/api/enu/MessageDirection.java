/*
 * Send or receive direction coded "S" or "R"; toString returns the code, not the constant name.
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * 消息方向
 */
public enum MessageDirection {

    send("S"), receive("R");

    private String code;

    MessageDirection(String code) {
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
