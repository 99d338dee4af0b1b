package com.taobao.accs;

import java.util.Map;

/*
 * Stand-in for the ACCS push channel SDK: the app's answers to the channel (bind results, data,
 * and which service handles a service id).
 */
public interface IAppReceiver {

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);

    String getService(String serviceId);

    Map<String, String> getAllServices();
}
