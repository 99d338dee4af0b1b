/*
 * Fixed error codes, each pairing a code string with a message; code() and msg() return them.
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * Amp异常编码
 */
public enum AmpErrorCode {
    ERR_PARAM("ERR_PARAM", "参数错误"),//返回参数错误
    /**
     * The code drops the ERR_ prefix, so code() differs from name() here and on the next line.
     */
    ERR_NOT_FOUND("NOT_FOUND", "找不到信息"),
    ERR_NOT_ALLOWED("NOT_ALLOWED", "无权操作"),
    ERR_SYSTEM("ERR_SYSTEM", "系统错误");

    //编码
    private String code;
    //编码描述
    private String msg;

    AmpErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String code() {
        return code;
    }

    public String msg() {
        return msg;
    }


}
