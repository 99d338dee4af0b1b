/*
 * Single QR code purpose, shareGroup, with code "1" returned by both code() and toString.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum QrcodeType {
    shareGroup("1");

    private String code;

    QrcodeType(String code) {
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
