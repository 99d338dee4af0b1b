/*
 * Builds the sync task for a message kind code and gives it the MsgProcessStatus that
 * MsgProcessStatusFactory returns for that same code, so every task of one kind shares one status.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.sync;

import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.sync.imgroupmsg.IMGroupSyncTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.sync.imprivatemsg.IMPrivateSyncTask;
import com.taobao.tao.amp.service.MessageSyncService;
import com.taobao.tao.amp.utils.AmpLog;

public class SyncTaskFactory {
    private static final String TAG = "amp_sdk:SyncTaskFactory";

    public static MsgProcessTask createSyncTask(int type, MessageSyncService service, long userId, long syncId, boolean showLoginUI) {
        MsgProcessTask task = null;
        AmpLog.Logd(TAG, "createSyncTask type= ", type);
        // Code 1 builds a private-message sync task and code 2 a group one, matching each task's
        // type(). Any other code, such as the check codes 3 and 4, leaves the task null, so
        // callers have to handle a null return.
        switch (type) {
            case 1: // private messages
                task = new IMPrivateSyncTask(MsgProcessStatusFactory.getProcessStatus(type), service, userId, syncId, showLoginUI);
                break;
            case 2: // group messages
                task = new IMGroupSyncTask(MsgProcessStatusFactory.getProcessStatus(type), service, userId, syncId, showLoginUI);
                break;
            default:
                break;
        }
        return task;
    }
}
