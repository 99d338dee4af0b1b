package com.taobao.tao.amp.listener;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * Told when a message to send is stored and ready (or not), and of its upload progress.
 */
public interface MessageSendPrepareCallBackListener {
    void onPrepare(AMPMessage message, boolean isSuccess);

    void onProgress(AMPMessage message, int progress);
}
