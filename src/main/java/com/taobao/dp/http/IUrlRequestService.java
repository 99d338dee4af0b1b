package com.taobao.dp.http;

/**
 * Sends a request to the device-profile server and hands the answer to the receiver.
 */
public interface IUrlRequestService {

    void sendRequest(String url, String text, IResponseReceiver receiver);
}
