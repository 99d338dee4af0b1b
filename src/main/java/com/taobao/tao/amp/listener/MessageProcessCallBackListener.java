package com.taobao.tao.amp.listener;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * The result of a sync or check run: the messages received and whether the run is finished.
 * onMessageProcessSuccess answers whether the listener took the messages.
 */
public interface MessageProcessCallBackListener {
    boolean onMessageProcessSuccess(long userId, List<AMPMessage> messages, boolean isFinish, int type);

    void onMessageProcessFailed(String errMsg, long userId, long syncId, int type);
}
