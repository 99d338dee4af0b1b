/*
 * Starts an incremental sync of group messages from the locally stored sync id, unless the shared
 * process status shows the sync is not needed. execute skips, and resets the sync counter to zero,
 * when the counter is two or more or when the requested sync id is already covered locally.
 * Otherwise, with a signed-in user, it resets the counter and calls syncMessage with the business
 * code, the local sync id, the shared sync callback and type code 2.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.sync.imgroupmsg;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.service.MessageSyncService;
import com.taobao.tao.amp.utils.AmpLog;

public class IMGroupSyncTask extends MsgProcessTask {
    private String TAG = "amp_sdk:IMGroupSyncTask";
    private long mUserId;
    private MessageSyncService mService;
    /**
     * A value of -1 means there is no target sync id, so only the counter can make execute skip.
     */
    private long mSyncId = -1l;
    private MsgProcessStatus mMsgProcessStatus;
    private boolean mShowLoginUI = false;

    public IMGroupSyncTask(MsgProcessStatus msgProcessStatus, MessageSyncService service, long userId, long syncId, boolean showLoginUI) {
        this.mMsgProcessStatus = msgProcessStatus;
        this.mService = service;
        this.mSyncId = syncId;
        this.mUserId = userId;
        this.mShowLoginUI = showLoginUI;
    }

    @Override
    public void execute() {
        // If the status or the service is missing, the task returns at once and touches no state.
        if (this.mMsgProcessStatus == null || this.mService == null)
            return;
        try {
            AmpLog.Logd(TAG, "syncNum=", this.mMsgProcessStatus.getSyncNum(), ", localSyncId=", this.mMsgProcessStatus.getLocalSyncId(), ", input syncId=", this.mSyncId);
            // Example: input 10 with local 12 skips, while input 15 with local 12, or input -1,
            // syncs from 12 as long as the counter is below 2.
            if (2 <= this.mMsgProcessStatus.getSyncNum() || (this.mSyncId >= 0l && this.mSyncId <= this.mMsgProcessStatus.getLocalSyncId())) {
                AmpLog.Loge(TAG, "not need sync");
                this.mMsgProcessStatus.setSyncNum(0);
            } else {
                String userId = AmpManager.getParamsProvider().getUserId();
                if (!TextUtils.isEmpty(userId)) { // filter userId ==null
                    AmpLog.Logd(TAG, "begin sync");
                    this.mMsgProcessStatus.setSyncNum(0);
                    // The request starts from the local sync id, not the input one, and a user id
                    // that is not numeric throws in parseLong.
                    this.mService.syncMessage(AmpManager.getParamsProvider().getBizCode(), Long.parseLong(AmpManager.getParamsProvider().getUserId()), this.mMsgProcessStatus.getLocalSyncId(), null, null, this.mShowLoginUI, AmpManager.instance().getSyncService().getMessageSyncCallBackListener(), type());
                }
            }
            AmpLog.Logd(TAG, "loop end");

        } catch (Exception e) {
            AmpLog.Loge(TAG, "error=", e.getMessage());
        }
    }

    @Override
    public int type() {
        return 2;
    }
}
