/*
 * Holds per-user state for one message-processing stream: the highest sync id kept locally, the
 * message count the server announced, messages held in memory by sync id, and retry counts per
 * check id. The constructor loads the sync id through getLocalSyncIdFromStore. setLocalSyncId
 * updates the cached value only when setLocalSyncIdToStore reports a write, so subclasses decide
 * what is accepted and persisted.
 */
package com.taobao.tao.amp.core.msgprocessthread.status;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/***
 * 消息处理过程中的状态数据
 * 
 */
public abstract class MsgProcessStatus {
	private static final String TAG = "amp_sdk:MsgProcessStatus";

	protected Object tag;// 状态所属标识，与当前用户id比较

	protected long localSyncId = 0;// 本地最大同步id
	
	protected int syncNum = 0;// 服务器下发的本次对话中的消息数量

	protected Map<Long, AMPMessage> memMessageMap = new HashMap<Long, AMPMessage>();// 内存存在的AMPMessage,按照key(syncId)保存对话中的消息

	// 按访问顺序排列，超过100条时移除最久未访问的记录
	protected  Map<Long, Integer> checkIdTryCount = new LinkedHashMap<Long, Integer>(100, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, Integer> eldest) {
			if(size() > 100){
				AmpLog.Logd(TAG,"kill: " ,eldest.getValue());
			}
			return size() > 100;
		}
	};
	
	public MsgProcessStatus(Object tag) {
		this.tag = tag;
		// Runs the subclass hook during construction, before any subclass field initializers; the
		// subclasses here read only static constants.
		this.localSyncId = getLocalSyncIdFromStore();
	}

	public Object getTag() {
		return tag;
	}

	public long getLocalSyncId() {
		return localSyncId;
	}

	public void setLocalSyncId(long _localSyncId) {
		// A refused store write leaves the cached id unchanged, e.g. with 10 cached, a request for
		// 8 keeps 10.
		if(setLocalSyncIdToStore(_localSyncId))
			localSyncId = _localSyncId;
	}

	public int getSyncNum() {
		return syncNum;
	}

	public void setSyncNum(int syncNum) {
		AmpLog.Logd(TAG, "setSyncNum=", syncNum);
		this.syncNum = syncNum;
	}

	public void addMessageToMem(AMPMessage ampMessage) {
		if(ampMessage!=null&&ampMessage.getSyncId()!=null&&ampMessage.getSyncId()>0)
			memMessageMap.put(ampMessage.getSyncId(), ampMessage);
	}

	public Map<Long, AMPMessage> getMemMessages() {
		return memMessageMap;
	}

	public void clearMemMessages() {
		memMessageMap.clear();
	}
	
	public int getCheckIdTryCount(long checkId){
		Integer count = checkIdTryCount.get(checkId);
		if(count==null){
			return 0;
		}
		return count;
	}
	
	public void resetCheckIdTryCount(long checkId){
		checkIdTryCount.remove(checkId);
	}
	
	public void increaseCheckIdTryCount(long checkId){
		Integer count = checkIdTryCount.get(checkId);
		if(count==null){
			count = 0;
		}
		checkIdTryCount.put(checkId, count+1);
	}

	@Override
	public String toString() {
		String s = "";
		s += "userId=" + AmpManager.getParamsProvider().getUserId() + ";";
		s += "localSyncId=" + getLocalSyncId() + ";";
		s += "syncNum=" + syncNum + ";";
		return s;
	}

	protected abstract long getLocalSyncIdFromStore();	
	protected abstract boolean setLocalSyncIdToStore(long localSyncId);
}
