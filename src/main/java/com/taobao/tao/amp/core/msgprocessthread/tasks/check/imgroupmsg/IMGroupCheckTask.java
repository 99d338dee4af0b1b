/*
 * Checks one group message through the check service, unless the process status it shares with
 * other tasks shows that enough syncs have already happened. execute reads the sync counter in
 * MsgProcessStatus. At two or more it only resets the counter to zero. Below two, and with a
 * signed-in user, it resets the counter, stores the message in memory and passes it to
 * checkMessage with the shared check callback and type code 4.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check.imgroupmsg;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.IMMessageCheckTask;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class IMGroupCheckTask extends IMMessageCheckTask {
    private static final String TAG = "amp_sdk:IMGroupCheckTask";
    private long mUserId;
    private MessageCheckService mService;
    private MsgProcessStatus mMsgProcessStatus;
    private boolean mShowLoginUI = false;

    public IMGroupCheckTask(MsgProcessStatus msgProcessStatus, MessageCheckService service, long userId, AMPMessage message, boolean showLoginUI) {
        this.mMsgProcessStatus = msgProcessStatus;
        this.mService = service;
        this.mAMPMessage = message;
        this.mUserId = userId;
        this.mShowLoginUI = showLoginUI;
    }

    @Override
    public void execute() {
        // If any collaborator is missing, the task does nothing and leaves the sync counter
        // unchanged.
        if (this.mMsgProcessStatus == null || this.mService == null || this.mAMPMessage == null)
            return;
        try {
            // Example: a counter of 2 or 3 skips the check, while 0 or 1 goes on to check.
            if (2 <= this.mMsgProcessStatus.getSyncNum()) {
                AmpLog.Loge(TAG, "not need check");
                this.mMsgProcessStatus.setSyncNum(0);
            } else {
                String userId = AmpManager.getParamsProvider().getUserId();
                // With an empty user id nothing runs, and the counter keeps its value for the next
                // task.
                if (!TextUtils.isEmpty(userId)) { // filter userId ==null
                    AmpLog.Logd(TAG, "begin check");
                    this.mMsgProcessStatus.setSyncNum(0);
                    this.mMsgProcessStatus.addMessageToMem(mAMPMessage);
                    // The user id is read again from the params provider and parsed to a long, so
                    // a non-numeric value throws and ends up in the catch below.
                    this.mService.checkMessage(Long.parseLong(AmpManager.getParamsProvider().getUserId()), this.mAMPMessage, this.mShowLoginUI, AmpManager.instance().getCheckService().getMessageCheckCallBackListener(), type());
                }
            }

            AmpLog.Logd(TAG, "loop end");

        } catch (Exception e) {
            AmpLog.Loge(TAG, "error=", e.getMessage());
        }
    }

    @Override
    public int type() {
        return 4;
    }
}
