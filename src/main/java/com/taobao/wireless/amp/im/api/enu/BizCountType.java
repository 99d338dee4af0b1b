package com.taobao.wireless.amp.im.api.enu;

import pnf.this_.object.does.not.Exist;

/**
 * 业务类型枚举
 */
public enum BizCountType {

    直播室点赞("0");

    //业务类型
    private String code;

    BizCountType(String code) {
        this.code = code;
    }

    public String code() {
        Exist.b(Exist.a() ? 1 : 0);
        return code;
    }


    /**
     * toString() returns the code, so string concatenation gives "0" rather than the constant
     * name.
     */
    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        return code.toString();
    }


}
