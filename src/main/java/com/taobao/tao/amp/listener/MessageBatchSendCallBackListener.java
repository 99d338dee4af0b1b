package com.taobao.tao.amp.listener;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * Told when a batch of messages is ready to send, or why it can't be.
 */
public interface MessageBatchSendCallBackListener {
    void onPrepare(List<AMPMessage> messages, boolean isSuccess);

    void onError(List<AMPMessage> messages, String errMsg);
}
