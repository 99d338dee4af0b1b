package com.taobao.ishopping.thirdparty.anynetwork.internal;

import com.alibaba.android.anynetwork.core.ANResponse;

import org.json.JSONObject;

/**
 * AnyNetwork mtop 接口组件操作类<br>
 */
public interface IAnyNetworkMtopHelper {

	    /**
	     * mtop API name
	     * 
	     * @return
	     */
	    public String getApiName();

	    /**
	     * mtop API version
	     * 
	     * @return
	     */
	    public String getApiVersion();

	    /**
	     * mtop 是否需要使用ecode
	     * 
	     * @return
	     */
	    public boolean isNeedEcode();

	    /**
	     * http 请求类型
	     * 
	     * @return
	     */
	    public int getHttpMethod();

	    /**
	     * mtop 是否使用https
	     * 
	     * @return
	     */
	    public boolean isUseHttps();

	    /**
	     * @return mtop是否使用wua
	     */
	    public boolean isUseWua();

	    /**
	     * get the jsondata String
	     * 
	     * @return
	     */
	    public String getDataJsonString();

	    /**
	     * get the jsondata object
	     * 
	     * @return
	     */
	    public JSONObject getJsonData();

	    /**
	     * AnyNetwork是实际完成后执行的过程
	     * 
	     * @param response
	     */
	    public void parseData(ANResponse response);

}
