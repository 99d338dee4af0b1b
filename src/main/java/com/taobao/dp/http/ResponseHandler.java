/*
 * Receives the raw status code and body, lets RequestSender.parseResponse turn them into a
 * CallResult, and delivers it to that sender's callback.
 */
package com.taobao.dp.http;

import com.taobao.dp.bean.CallResult;

/**
 * 接收应答，解析后交给RequestSender的回调。
 */
final class ResponseHandler implements IResponseReceiver {
    private RequestSender sender;
    ResponseHandler(RequestSender sender) {
        this.sender = sender;
    }

    @Override
    public final void onResponseReceive(int statusCode, byte[] body){    	
        CallResult result= sender.parseResponse(statusCode,body);        
        sender.callback.onResult(result);
    }
}
