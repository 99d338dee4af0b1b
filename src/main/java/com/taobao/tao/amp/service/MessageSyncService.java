package com.taobao.tao.amp.service;

import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.datasource.msgprocess.sync.MessageGroupSyncDataSource;
import com.taobao.tao.amp.datasource.msgprocess.sync.MessagePrivateSyncDataSource;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;

/**
 * Fetches the messages missed since the last sync id: 1 for private messages, 2 for group messages.
 * Like MessageCheckService, the work runs on the message-process thread pool.
 */
public class MessageSyncService {
    private MessagePrivateSyncDataSource mPrivateSyncDataSource = new MessagePrivateSyncDataSource();
    private MessageGroupSyncDataSource mGroupSyncDataSource = new MessageGroupSyncDataSource();
    private MessageProcessCallBackListener mListener;

    public MessageProcessCallBackListener getMessageSyncCallBackListener() {
        return mListener;
    }

    public void setMessageSyncCallBackListener(MessageProcessCallBackListener listener) {
        this.mListener = listener;
    }

    /**
     * Queues a sync task; syncId -1 always syncs, a known id only when it is past the local one.
     */
    public void messageSync(long userId, long syncId, boolean showLoginUI, int type) {
        MsgProcessThreadPool.getMessageProcessor().putMessageSyncTask(userId, syncId, showLoginUI, type, false);
    }

    /**
     * Asks the server for the messages after syncId. Any type other than 1 or 2 does nothing.
     */
    public void syncMessage(long bizCode, long userId, long syncId, String direction, String status, boolean showLoginUI,
            MessageProcessCallBackListener listener, int type) {
        if (1 == type) {
            mPrivateSyncDataSource.syncMessage(bizCode, userId, syncId, direction, status, showLoginUI, listener);
        } else if (2 == type) {
            mGroupSyncDataSource.syncMessage(bizCode, userId, syncId, direction, status, showLoginUI, listener);
        }
    }
}
