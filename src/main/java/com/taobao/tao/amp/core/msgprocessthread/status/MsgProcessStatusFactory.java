/*
 * Keeps one private and one group status object, shared by all callers and rebuilt when the
 * logged-in user id no longer equals the instance's tag. Types 1 and 3 map to the private status,
 * and types 2 and 4 to the group status. getProcessStatus is synchronized, so concurrent callers
 * get the same instance.
 */
package com.taobao.tao.amp.core.msgprocessthread.status;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.status.imgroupmsg.IMGroupMsgStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.imprivatemsg.IMPrivateMsgStatus;
import com.taobao.tao.amp.utils.AmpLog;

/**
 *
 * 消息处理过程中状态工厂，用于创建和管理所有消息处理过程状态
 * 主要管理登录后，存在本地状态需要动态创建的部分状态
 *
 */
public class MsgProcessStatusFactory {
	private static final String TAG = "amp_sdk:MsgProcessStatusFactory";
	private static IMPrivateMsgStatus mPrivateMsgStatus = null;
	private static IMGroupMsgStatus mGroupMsgStatus = null;

	/**
	 * 单例对象创建工厂方法，用户切换后，会在用户第一次消息处理时候创建新的对象
	 * 
	 * @param msgType
	 * @return
	 */
	public synchronized static MsgProcessStatus getProcessStatus(int msgType) {
		MsgProcessStatus mMsgProcessStatus = null;
		AmpLog.Logd(TAG, "getProcessStatus type= ", msgType);
		switch (msgType) {
		case 1:
		case 3:
			// A new instance reloads its sync id from the store for the new user and starts with
			// empty in-memory messages and retry counts.
			if (mPrivateMsgStatus == null
					|| !mPrivateMsgStatus.getTag().equals(
							AmpManager.getParamsProvider().getUserId())) {
				AmpLog.Logd(TAG,
						"getProcessStatus private new instance");
				mPrivateMsgStatus = new IMPrivateMsgStatus(AmpManager
						.getParamsProvider().getUserId());
			}
			mMsgProcessStatus = mPrivateMsgStatus;
			break;
		case 2:
		case 4:
			if (mGroupMsgStatus == null
					|| !mGroupMsgStatus.getTag().equals(
							AmpManager.getParamsProvider().getUserId())) {
				AmpLog.Logd(TAG,
						"getProcessStatus group new instance");
				mGroupMsgStatus = new IMGroupMsgStatus(AmpManager
						.getParamsProvider().getUserId());
			}
			mMsgProcessStatus = mGroupMsgStatus;
			break;
		// Any other type returns null.
		default:
			break;
		}

		return mMsgProcessStatus;
	}

}
