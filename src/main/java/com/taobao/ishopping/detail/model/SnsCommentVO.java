/*
 * Wraps an SNSCommonResult with a code and a message, overriding BaseInfo's code and msg accessors
 * so they read and write this class's own two fields. toString nests the result's toString, which
 * in turn prints each SNSCommon in its list.
 */
package com.taobao.ishopping.detail.model;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

import java.io.Serializable;

/**
 * sns分享商品单体评论
 */
public class SnsCommentVO extends BaseInfo implements Serializable {
    private static final long serialVersionUID = -6207718557056219630L;
    private String            code;
    private String            msg;

    /**
     * Null until setResult is called; toString then prints result=null.
     */
    private SNSCommonResult   result;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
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
