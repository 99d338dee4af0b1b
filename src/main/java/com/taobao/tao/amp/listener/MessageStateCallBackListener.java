package com.taobao.tao.amp.listener;

/**
 * The result of a state change sent to the server (read state, remind type ...).
 */
public interface MessageStateCallBackListener {
    void onSuccess(boolean result, long id, Object data);

    void onFail(String errMsg, long id, Object data);
}
