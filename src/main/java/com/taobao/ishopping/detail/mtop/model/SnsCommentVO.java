/*
 * Serializable holder for a comment-list reply: a status code, its message and an SNSCommonResult
 * payload, each read and written through a plain getter and setter, with toString printing all
 * three for logging.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

/**
 * 单品评论列表
 */
public class SnsCommentVO implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6207718557056219630L;
    /**
     * 状态码。
     */
    private String code;
    /**
     * 状态码说明。
     */
    private String msg;
    /**
     * 返回信息。
     */
    private SNSCommonResult result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SNSCommonResult getResult() {
        return result;
    }

    public void setResult(SNSCommonResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "SnsCommentVO{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }
}
