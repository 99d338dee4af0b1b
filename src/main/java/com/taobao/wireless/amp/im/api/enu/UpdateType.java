/*
 * Update targets whose codes equal their constant names, "cvs" and "user"; toString returns the
 * code.
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * 更新类型
 */
public enum UpdateType {
    cvs("cvs"), user("user");

    private String code;

    UpdateType(String code) {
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
