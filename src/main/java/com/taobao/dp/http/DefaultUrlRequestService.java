/*
 * Default request service that ignores the url: it hands the prepared text to
 * SecurityAdapter.parse and passes the returned status code and body straight to the receiver
 * before returning.
 */
package com.taobao.dp.http;

import com.taobao.wireless.security.adapter.common.SecurityAdapter;
import com.taobao.wireless.security.adapter.common.SecurityResponse;

public class DefaultUrlRequestService implements IUrlRequestService{

	/**
     * 把请求内容交给SecurityAdapter处理，并把得到的状态码和body交给handler。
     *
     * @param url     请求的url（本实现未使用）。
     * @param txt     用于发送请求的body。
     * @param handler 接收应答的回调。
     */
	@Override
    public void sendRequest(String url, String txt, IResponseReceiver handler){
    	SecurityResponse response=SecurityAdapter.parse(txt);
        handler.onResponseReceive(response.getStatusCode(),response.getBody() );
    }
}
