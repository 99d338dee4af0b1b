/*
 * Applies the same persistence rules as the group status under a separate key prefix, so each
 * user's private and group sync ids are stored apart.
 */
package com.taobao.tao.amp.core.msgprocessthread.status.imprivatemsg;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

/**
 * 点对点消息处理过程中的状态数据
 * 保存人与人之间的本地最大同步队列id
 *
 */
public class IMPrivateMsgStatus extends MsgProcessStatus {
	private static final String TAG = "amp_sdk:IMPrivateMsgStatus";

	public static final String MAX_LOCAL_SYNC_ID_PRIVATE = "amp_sdk_maxSyncId_private_8_";// 本地最大同步id
    public IMPrivateMsgStatus(Object tag) {
        super(tag);
    }

    @Override
    protected long getLocalSyncIdFromStore() {
        // Its value becomes localSyncId during the base constructor, before any caller can set it.
        return AmpSdkUtil.getLongSharepreferences(MAX_LOCAL_SYNC_ID_PRIVATE
                + AmpManager.getParamsProvider().getUserId());
    }
    
    @Override
    public boolean setLocalSyncIdToStore(long _localSyncId) {
        boolean isChanged = true;
        AmpLog.Logd(
                TAG,
                "setLocalSyncId:localSyncId=", _localSyncId);
        // Only strictly increasing, positive ids are accepted; a false return tells setLocalSyncId
        // not to change its cached value, e.g. with 7 cached, a request for 7 is refused.
        if (_localSyncId > 0 && _localSyncId > getLocalSyncId()) {
            AmpSdkUtil.addLongSharedpreferences(MAX_LOCAL_SYNC_ID_PRIVATE
                    + AmpManager.getParamsProvider().getUserId(), _localSyncId);
            AmpLog.Logd(
                    TAG,
                    "setLocalSyncId:localSyncId=",
                    _localSyncId, ";sp_localsyncid=" , getLocalSyncId());
        }
        else{
            AmpLog.Logd(TAG,
                    "setLocalSyncId:not need set;old_id=",getLocalSyncId());
            isChanged = false;
        }
        return isChanged;
    }
    

}
