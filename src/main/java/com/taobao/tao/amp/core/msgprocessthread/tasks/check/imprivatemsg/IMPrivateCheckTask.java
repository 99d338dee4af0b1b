/*
 * Checks one private message through the check service, unless the process status it shares with
 * other tasks shows that enough syncs have already happened. execute reads the sync counter in
 * MsgProcessStatus. At two or more it only resets the counter to zero. Below two, and with a
 * signed-in user, it resets the counter, stores the message in memory and passes it to
 * checkMessage with the shared check callback and type code 3.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check.imprivatemsg;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.IMMessageCheckTask;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class IMPrivateCheckTask extends IMMessageCheckTask {
    private static final String TAG = "amp_sdk:IMPrivateCheckTask";
    private long mUserId;
    private MessageCheckService mService;
    private MsgProcessStatus mMsgProcessStatus;
    private boolean mShowLoginUI = false;

    public IMPrivateCheckTask(MsgProcessStatus msgProcessStatus, MessageCheckService service, long userId, AMPMessage message, boolean showLoginUI) {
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
        if (this.mMsgProcessStatus == null || this.mService == null || mAMPMessage == null)
            return;

        try {
            // Example: a counter of 2 skips the check and drops back to 0, while a counter of 1
            // goes on to check.
            if (2 <= this.mMsgProcessStatus.getSyncNum()) {
                AmpLog.Loge(TAG, "not need check");
                this.mMsgProcessStatus.setSyncNum(0);
            } else {
                String userId = AmpManager.getParamsProvider().getUserId();
                // With an empty user id nothing runs, and the counter keeps its value.
                if (!TextUtils.isEmpty(userId)) { // filter userId ==null
                    AmpLog.Logd(TAG, "begin check");
                    this.mMsgProcessStatus.setSyncNum(0);
                    this.mMsgProcessStatus.addMessageToMem(mAMPMessage);
                    // The message is put into memory before the check is sent, and the user id is
                    // parsed again from the provider, so a non-numeric id throws here.
                    this.mService.checkMessage(Long.parseLong(AmpManager.getParamsProvider().getUserId()), this.mAMPMessage, this.mShowLoginUI, AmpManager.instance().getCheckService().getMessageCheckCallBackListener(), type());
                }
            }

            AmpLog.Logd(TAG, "loop end");

        } catch (Exception e) {
            // Any exception, including a failed parse, is logged and swallowed so that the caller
            // carries on.
            AmpLog.Loge(TAG, "error=", e);
        }
    }

    @Override
    public int type() {
        return 3;
    }
}
