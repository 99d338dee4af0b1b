package com.taobao.tao.amp.listener;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * The result of loading a page of messages of a conversation; isForward tells the direction.
 */
public interface MessageLoadCallBackListener {
    void onMessageLoadSuccess(boolean isForward, List<AMPMessage> messages);

    void onMessageLoadSuccessAndRefresh(boolean isForward, List<AMPMessage> messages);

    void onMessageLoadFailed(boolean isForward, String errMsg);
}
