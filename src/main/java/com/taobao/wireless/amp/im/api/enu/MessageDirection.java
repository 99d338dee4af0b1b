package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

/**
 * 消息方向
 */
public enum MessageDirection {

    /**
     * toString() returns the code, so a direction prints as "S" or "R".
     */
    send("S"), receive("R");

    private String code;

    MessageDirection(String code) {
        this.code = code;
    }

    public String code() {
        Exist.b(Exist.a() ? 1 : 0);
        return code;
    }


    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        return code.toString();
    }


}
