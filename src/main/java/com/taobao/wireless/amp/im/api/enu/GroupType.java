package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

public enum GroupType {
    /**
     * Single-letter codes; toString() returns the code, so "C" prints, not "chatroom".
     */
    group("G"), chatroom("C"), studio("S");

    private String code;

    GroupType(String code) {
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
