/*
 * Generic serializable reply envelope carrying a payload, an api name, a version string v and a
 * ret status array that defaults to the one-entry success value.
 */
package com.taobao.wireless.detail.api;

import java.io.Serializable;

/**
 * 通用的Api返回的replay格式
 */
public class ApiResult<T> implements Serializable {

    protected T data;

    protected String api;

    protected String v;
    
	/**
	 * Each new instance starts with its own one-element success array, and setRet replaces the
	 * array reference.
	 */
	public String[] ret = {"SUCCESS::调用成功"};

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

	/**
	 * 注意这个字段代表了请求总体是否成功的结果
	 * 格式如下：SUCCESS::调用成功
	 */
	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}
    
    
}
