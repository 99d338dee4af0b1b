/*
 * Group kinds with one-letter codes; toString returns the code, e.g. studio prints "S".
 */
package com.taobao.wireless.amp.im.api.enu;

public enum GroupType {
    group("G"), chatroom("C"), studio("S");

    private String code;

    GroupType(String code) {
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
