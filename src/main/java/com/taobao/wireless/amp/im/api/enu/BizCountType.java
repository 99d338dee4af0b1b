/*
 * Single business counting type whose string code "0" is returned by both code() and toString.
 */
package com.taobao.wireless.amp.im.api.enu;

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
        return code;
    }


    @Override
    public String toString() {
        return code.toString();
    }


}
