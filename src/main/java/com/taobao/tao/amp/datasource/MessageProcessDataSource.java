/*
 * Base class for message processors: subclasses report their status and type and decide how a
 * received batch is handled. The shared success path refuses null or empty batches and calls the
 * listener only after handleReceivedMessage succeeds. The failure path logs the error and forwards
 * it unchanged.
 */
package com.taobao.tao.amp.datasource;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

public abstract class MessageProcessDataSource {

    private static final String TAG = "amp_sdk:MessageProcessDataSource";

    public abstract MsgProcessStatus getProcessStatus();

    public abstract int getProcessType();

    /**
     *
     * 处理收到的消息
     *
     */
    public abstract boolean handleReceivedMessage(List<AMPMessage> result, boolean isFinish);

    /**
     *
     * 处理消息成功 将处理好的消息回调出去
     *
     */
    protected boolean handleMessageProcessSuccess(long beginSyncId, List<AMPMessage> result, boolean isFinish,
            int processType, MessageProcessCallBackListener listener) {

        if (result == null) {
            return false;
        }
        if (result.size() == 0) {
            return false;
        }

        // 要先对推过来的消息进行处理，处理失败则不再回调
        if (!handleReceivedMessage(result, isFinish)) {
            return false;
        }

        if (listener != null) {
            // The listener's return value becomes the result; with no listener, a handled batch
            // counts as success.
            return listener.onMessageProcessSuccess(beginSyncId, result, isFinish, processType);
        }

        return true;
    }

    /**
     *
     * 处理消息失败
     *
     */
    protected void handleMessageProcessFailed(String errorCode, long beginSyncId, long endSyncId, int messageType,
            MessageProcessCallBackListener listener) {
        AmpLog.Logd(TAG, "process fail: errorCode ", errorCode, " uid ", beginSyncId, " syncId ", endSyncId);

        if (listener != null) {
            listener.onMessageProcessFailed(errorCode, beginSyncId, endSyncId, messageType);
        }
    }

    /**
     *
     * 获取当前登陆用户id
     *
     */
    protected long getCurrentLoginUserId() {
        // Stays 0 when the provider's user id cannot be parsed as a long, so callers get 0 instead
        // of an exception.
        long userId = 0;
        try {
            userId = Long.parseLong(AmpManager.getParamsProvider().getUserId());
        }
        catch (Exception e) {
            AmpLog.Loge(TAG, e);
        }
        return userId;
    }

}
