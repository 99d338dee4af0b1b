/*
 * Gives mtop request helpers shared defaults and turns an ANResponse into a call to onSuccess or
 * onError, while subclasses supply the API name, version, ecode flag, JSON payload and both
 * callbacks. NetworkUtil reads the getters to build the request, then passes the response back
 * through parseData.
 */
package com.taobao.ishopping.thirdparty.anynetwork.internal;

import android.content.Context;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.taobao.ishopping.common.envconfig.EnvUtil;

import org.json.JSONObject;

/**
 * AnyNetwork mtop请求帮助类<br>
 */
public abstract class AnyNetworkMtopHelper implements IAnyNetworkMtopHelper {

	/**
	 * Context 实例
	 */
    protected Context mContext;
    /**
     * 响应的数据状态值
     */
    protected int mResponseStatus;
    /**
     * 构造函数
     * 
     * @param context
     */
    public AnyNetworkMtopHelper(Context context) {
    	mContext=context;
    }
    
    /**
     * 响应状态
     */
    public int getResponseStatus() {
        return mResponseStatus;
    }
    
    @Override
    public int getHttpMethod() {
        // This value goes straight to setNetworkHttpMethod, so a subclass that needs another
        // method must override this.
        return 1;
    } 

    @Override
    public boolean isUseHttps() {
        // HTTPS is used in every environment except the one EnvUtil reports as daily.
        return !EnvUtil.isDaily();
    } 
    @Override
    public void parseData(ANResponse response) {
        // AnyNetwork的返回值，首先判断response是否为空
    	if (null == response) {
            // A null response is reported through onError with code "-1000" rather than thrown, so
            // callers always get a callback.
            onError(String.valueOf(-1000), "response is null");
            return;
        }
        // 1级解析
        int code = response.getBaseResponseCode();

        // Base code 0 means the framework layer succeeded; the network result is then checked, and
        // error codes and messages come from whichever layer failed.
        if (code == 0) {
            boolean isSuccess = response.getNetworkIsSuccess();
            if (isSuccess) {
            	onSuccess(response.getNetworkResponseStringBody());
            } else {
                // 二级解析，网络请求失败
                onError(String.valueOf(response.getNetworkResponseCode()), response.getNetworkResponseMessage());
            }
        } else {
            // 1级解析失败
        	onError(String.valueOf(response.getBaseResponseCode()), response.getBaseResponseMsg());
        }
    }

    @Override
    public String getDataJsonString() {
    	JSONObject obj = this.getJsonData();
        // If getJsonData returns null, an empty string is sent as the request data.
        return obj != null ? obj.toString() : "";
    }
    @Override
    public boolean isUseWua() {
        return false;
    }
    /** 请求成功*/
    protected abstract void onSuccess(String jsonString);

    /** 请求异常*/
    protected abstract void onError(String code, String msg);
}
