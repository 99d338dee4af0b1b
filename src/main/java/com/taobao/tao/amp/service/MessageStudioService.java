package com.taobao.tao.amp.service;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.loopthread.LoopTaskFactory;
import com.taobao.tao.amp.core.loopthread.LoopThread;
import com.taobao.tao.amp.core.loopthread.livemessage.LiveMessageLoopTask;
import com.taobao.tao.amp.datasource.MessageStudioDataSource;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * The studio (live room) the user is in: its message pool, filled by a loop that asks for the
 * messages after the newest one it holds and by the messages the server pushes, and the room's
 * info, members and like count.
 */
public class MessageStudioService {
    private static final String TAG = "amp_sdk:MessageStudioService";

    private MessageStudioDataSource mDataSource = new MessageStudioDataSource();
    private LoopThread mLoopThread;

    /**
     * Starts the message loop of a room, ending the one of the room before.
     */
    public synchronized void startMessageLoop(String ccode) {
        stopMessageLoop();
        long userId = Long.parseLong(AmpManager.getParamsProvider().getUserId());
        mLoopThread = new LoopThread(new LoopTaskFactory().createLoopTask(LoopTaskFactory.LIVE_MESSAGE_LOOP_TYPE, ccode, userId));
        mLoopThread.start();
    }

    public synchronized void pauseMessageLoop() {
        if (mLoopThread != null) {
            mLoopThread.pauseLoop();
        }
    }

    public synchronized void resumeMessageLoop() {
        if (mLoopThread != null) {
            mLoopThread.resumeLoop();
        }
    }

    public synchronized void stopMessageLoop() {
        if (mLoopThread != null) {
            mLoopThread.shutDown();
            mLoopThread = null;
        }
    }

    public synchronized void clearMessagePool() {
        LiveMessageLoopTask task = getLoopTask(null);
        if (task != null) {
            task.clear();
        }
    }

    /**
     * Up to count pooled messages after the one with startId (from the oldest when startId isn't
     * pooled).
     */
    public synchronized List<AMPMessage> getMessageList(long startId, int count) {
        LiveMessageLoopTask task = getLoopTask(null);
        return task == null ? new ArrayList<AMPMessage>() : task.getDataList(startId, count);
    }

    /**
     * Asks the server for the room's messages after msgId; they come back as pushed messages.
     */
    public void asyncGetMessageList(String ccode, long msgId) {
        mDataSource.asyncGetMessageList(ccode, Long.parseLong(AmpManager.getParamsProvider().getUserId()), msgId);
    }

    /**
     * A pushed message of the room the loop runs for goes into the pool; others are dropped.
     */
    public synchronized void pushMesaageInOrder(AMPMessage message) {
        LiveMessageLoopTask task = getLoopTask(message == null ? null : message.getCcode());
        if (task == null) {
            AmpLog.Logd(TAG, "pushMesaageInOrder: not in this room:", message == null ? null : message.getCcode());
            return;
        }
        task.pushDataInOrder(message);
    }

    public void handleSystemMessage(AMPNotifyGroupUserUpdate message) {
        mDataSource.handleSystemMessage(message);
    }

    /**
     * Sends count likes of the room in one call.
     */
    public void addCount(String ccode, long count) {
        mDataSource.addCount(ccode, count, Long.parseLong(AmpManager.getParamsProvider().getUserId()));
    }

    public void getStudioInfo(String ccode, MessageGroupInfoListener listener) {
        mDataSource.fetchStudioInfo(ccode, AmpManager.getParamsProvider().getUserId(), listener);
    }

    public void getStudioUsers(String ccode, int index, int size, MessageGroupUserInfoListener listener) {
        mDataSource.fetchStudioUserInfoBatchByIndex(ccode, index, size, AmpManager.getParamsProvider().getUserId(), listener);
    }

    public void addStudioUser(ContactInGroup user, IRemoteBaseListener listener) {
        mDataSource.addStudioUser(user, listener);
    }

    public void deleteStudioUser(String ccode, IRemoteBaseListener listener) {
        mDataSource.deleteStudioUser(Long.parseLong(AmpManager.getParamsProvider().getUserId()), ccode, listener);
    }

    private LiveMessageLoopTask getLoopTask(String ccode) {
        if (mLoopThread == null) {
            return null;
        }
        LiveMessageLoopTask task = (LiveMessageLoopTask) mLoopThread.getLoopTask();
        return ccode == null || ccode.equals(task.getCcode()) ? task : null;
    }
}
