/*
 * User kinds with Integer codes; toString prints the code.
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * 用户类型
 */
public enum UserType {
    /**
     * Codes are not ordinals: shop has ordinal 2 but code 1, and no constant uses 3.
     */
    buyers(-1), other(0), shop(1), master(2), official(4), taoshop(5);

    private Integer code;

    UserType(Integer code) {
        this.code = code;
    }

    public Integer code() {
        return code;
    }


    @Override
    public String toString() {
        return code.toString();
    }


}
