/*
 * Persists the group stream's highest sync id in shared preferences under a key built from its
 * prefix and the current user id, and accepts only increases.
 */
package com.taobao.tao.amp.core.msgprocessthread.status.imgroupmsg;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

/**
 * 群消息处理过程中的状态数据
 * 把消息状态同步到文件来保存
 *
 */
public class IMGroupMsgStatus extends MsgProcessStatus {
	private static final String TAG = "amp_sdk:IMGroupMsgStatus";
	public static final String MAX_LOCAL_SYNC_ID_GROUP = "amp_sdk_maxSyncId_group_8_";// 本地最大同步id,前面部分
	public IMGroupMsgStatus(Object tag) {
		super(tag);
	}

	@Override
	protected long getLocalSyncIdFromStore() {
		// Reads with the provider's current user id, not the tag passed to the constructor.
		return AmpSdkUtil.getLongSharepreferences(MAX_LOCAL_SYNC_ID_GROUP
				+ AmpManager.getParamsProvider().getUserId());
	}
	
	@Override
	public boolean setLocalSyncIdToStore(long _localSyncId) {
		boolean isChanged = true;
		AmpLog.Logd(
				TAG,
				"setLocalSyncId:localSyncId=", _localSyncId);
		// Only positive ids larger than the cached value are written: with 50 cached, 60 is stored
		// and returns true, while 50 or 0 return false, so setLocalSyncId keeps 50.
		if (_localSyncId > 0 && _localSyncId > getLocalSyncId()) {
			AmpSdkUtil.addLongSharedpreferences(MAX_LOCAL_SYNC_ID_GROUP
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
