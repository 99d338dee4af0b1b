package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

/**
 * 更新类型
 */
public enum UpdateType {
    /**
     * Codes equal the constant names, so toString() and name() give the same text.
     */
    cvs("cvs"), user("user");

    private String code;

    UpdateType(String code) {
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
