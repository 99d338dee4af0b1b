/*
 * Fetches one page of messages from the server for a user and checks that the reply is usable and
 * belongs to the logged-in user. It then converts the raw maps to AMPMessage objects, reports
 * duplicate and lost counts, and hands the messages to the success callback. If the callback
 * accepts them, it advances the stored sync id. Subclasses choose the process type, which picks
 * both the remote request and the shared MsgProcessStatus. If the server says more data remains,
 * it queues a follow-up sync task instead of looping here.
 */
package com.taobao.tao.amp.datasource.msgprocess.sync;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.datasource.MessageProcessDataSource;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.tao.amp.remote.business.SyncMessageBusiness;
import com.taobao.tao.amp.remote.mtop.ampsync.MtopTaobaoAmpImSyncResponse;
import com.taobao.tao.amp.remote.mtop.ampsync.SyncMessageResult;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 消息同步任务处理
 */
public abstract class MessageSyncDataSource extends MessageProcessDataSource {
	
    protected static final String TAG = "amp_sdk:MessageSyncDataSource";
    /**
     * Each instance has its own business object, and every page request in syncMessage goes
     * through it.
     */
    protected SyncMessageBusiness mSyncMessageBusiness = new SyncMessageBusiness();
    
    /**
     * 同步消息
     * @param bizCode 标识同步数据业务类型
     * @param syncId 当前同步消息的id
     * @param direction 更新方向
     * @param status 更新状态
     * @param showLoginUI mtop请求时云端未登录，是否展示登录界面
     */
    public void syncMessage(long bizCode,long userId,long syncId,String direction,String status,boolean showLoginUI,MessageProcessCallBackListener callBackListener){
        AmpLog.Logd(TAG, "start syncMessage;uid=",userId,";syncId=",syncId,";direction=",direction,";status=",status,";processType=",getProcessType());
        Properties pro = new Properties();
        pro.put("syncId", syncId);
        pro.put("uid", userId);
        // Properties extends Hashtable, which rejects null values, so null direction and status
        // are stored as empty strings.
        pro.put("direction", direction == null?"":direction);
        pro.put("status", status == null ? "" : status);
        TBS.Ext.commitEvent("syncMessage", pro);
        // 监控点
        AppMonitor.Counter.commit("amp", "syncMessage", 1.0);
        MtopResponse resp = mSyncMessageBusiness.syncAmpIMMessageSync(bizCode,userId,syncId,direction,status,getProcessType(),showLoginUI);

        // A null or failed response ends the call after the failure callback. The inner try keeps
        // an exception from the failure path from escaping syncMessage.
        if(resp == null || !resp.isApiSuccess()){
        	
        	try{
	            String msg = resp == null ? "unkonwn error": resp.getRetMsg();
	            AmpLog.Loge(TAG, "syncMessage:Error|",msg);
	            
	            AppMonitor.Alarm.commitFail("amp", "syncMessage", "-4", msg);
	            
	            handleMessageProcessFailed(msg,userId,syncId,getProcessType(),callBackListener);
        	}catch(Exception e){
        	    AmpLog.Loge(TAG, "syncMessage:error but have some wrong:", e.getMessage());
        	}
            
            return;
        }
        
        try{
        	AmpLog.Logd(TAG, "syncMessage:Success|",resp.getRetMsg());
        	MtopTaobaoAmpImSyncResponse data = (MtopTaobaoAmpImSyncResponse)MtopConvert.jsonToOutputDO(resp.getBytedata(), MtopTaobaoAmpImSyncResponse.class);
        	
        	if(data != null){
        	    SyncMessageResult result = data.getTypedData();
	        	MsgProcessStatus store = getProcessStatus();
	        	long localSyncId = store.getLocalSyncId();
	        	// 验证服务端返回数据是否合理
				if (result == null || result.getUserId() == null || result.getIsEnd() == null
						|| result.getEndSyncId() == null || result.getMessageList() == null
						|| result.getMessageList().size() == 0) {
					AmpLog.Loge(TAG, "syncMessage:result or data is null");
					// isEnd为true时服务端返回空列表不算同步异常
					if (result == null
							|| (result.getEndSyncId() == null || result.getMessageList() == null || result
									.getMessageList().size() == 0) && !Boolean.TRUE.equals(result.getIsEnd())) {
					    AppMonitor.Alarm.commitFail("messageBox", "sync_receive_msg", "-5", "同步成功,response or data is null");
					}
					handleMessageProcessFailed("同步成功,response is null", userId, syncId, getProcessType(), callBackListener);
					return;
				}
				long uid = result.getUserId();
				long maxSyncId = result.getEndSyncId();
	            // The reply must match both the requested user and the user logged in now.
	            // Otherwise the data is dropped, and the failure callback receives the server's
	            // uid.
	            if(uid != userId || uid != getCurrentLoginUserId()){
	                // 用户账号变了，数据归属不对，抛弃
	                AmpLog.Loge(TAG, "syncMessage:Sucess|user change,Abandonment data");
	                AppMonitor.Alarm.commitFail("messageBox", "sync_receive_msg", "-2", "数据归属不正确");
	                handleMessageProcessFailed("数据归属不正确",uid,syncId,getProcessType(),callBackListener);
	            }else{
	            	List<Map<String,Object>> dataList = result.getMessageList();
		            List<AMPMessage> ampMessages = new ArrayList<AMPMessage>();
	
		            AmpLog.Logd(TAG, "syncMessage:data size=",dataList.size());
		            // minSyncId starts at the requested id and drops to the lowest item id.
		            // Example: syncId 100 with items 98, 99, 101 gives 98, and a duplicate count
		            // of 2 is recorded. Items that fail to convert are skipped.
		            long minSyncId = syncId;
		            for(int i=0; i<dataList.size(); i++){
		                AMPMessage item = AMPMessageUtil.convertToAMPMessage(dataList.get(i));
		                if(item != null && minSyncId > item.getSyncId()){
		                    minSyncId = item.getSyncId();
		                }
		                if(item != null){
		                    ampMessages.add(item);
		                    AmpLog.Logd(TAG, "syncMessage:",i+1,":item=",item);
		                }
		                
		            }
		            
		            AmpLog.Logd(TAG, "syncMessage:invoke success call back");
		            if(minSyncId < syncId){
		            	// 重复条数
		            	AppMonitor.Counter.commit("messageBox", "duplicateMessageFromSync", syncId - minSyncId);
		            }
		            AppMonitor.Alarm.commitSuccess("amp", "syncMessage");
		            
		            if(ampMessages.size() > 0){
		                // 监控点
		                long syncIdTemp = ampMessages.get(0).getSyncId();
		                // A first message beyond the requested id counts as a gap. Example: syncId
		                // 100 with a first item of 103 records 3 lost.
		                if(syncIdTemp > syncId){
		                    // 丢消息
		                	Properties lostPro = new Properties();
		                	lostPro.put("syncid", syncId);
		                	lostPro.put("remoteSyncId", syncIdTemp);
		                	lostPro.put("lost", syncIdTemp - syncId);
		                	TBS.Ext.commitEvent("syncLostMessage", lostPro);
		                    AmpLog.Loge(TAG, "syncMessage:lostmessage size=",syncIdTemp - syncId + "", ";syncid=",localSyncId + "",";remoteSyncid=",syncIdTemp+"");
		                    AppMonitor.Counter.commit("amp", "syncLostMessage", syncIdTemp - syncId);
		                }
		            }
		
		            AmpLog.Logd(TAG, "syncMessage:update syncstatus");
		            // The success callback goes first. If it returns false, the method returns
		            // before the stored sync id is updated and before any follow-up sync, so the
		            // same range can be fetched again.
		            boolean callResult = handleMessageProcessSuccess(syncId,ampMessages,result.getIsEnd(),getProcessType(),callBackListener);
		            AppMonitor.Alarm.commitSuccess("messageBox", "sync_receive_msg");
		            if(!callResult){
		                AmpLog.Loge(TAG, "syncMessage:return false,so over callback");
		                return;
		            }
		            // maxSyncId comes from the server's end id, not from the messages, so the
		            // stored position moves even when no item converted.
		            updateSyncIdStore(store,maxSyncId,ampMessages);
		            
		            AmpLog.Logd(TAG, "syncMessage:invoke success call back over");
		            
		            try{
		                AmpLog.Logd(TAG, "syncMessage:isend=",result.getIsEnd());
		            	// isEnd was checked for null above, so unboxing here is safe from a null
		            	// reply field.
		            	if(!result.getIsEnd()){
		            		// 本次同步没有结束，重新发起同步
		            		AmpLog.Logd(TAG, "syncMessage:|not end do sync again.syncid=",maxSyncId);
		            		// The next page is queued on the processing thread pool with the same
		            		// user and process type, which stops deep recursion when several pages
		            		// remain.
		            		MsgProcessThreadPool.getMessageProcessor().putMessageSyncTask(uid, -1L,false,getProcessType(),true);
		            	}
		            }catch(Exception e){
		                AmpLog.Loge(TAG, "syncMessage:error|", e.getMessage());
		            }
	            }
        	}else{
        		AmpLog.Logd(TAG, "syncMessage:Sucess|data is null");
        		AppMonitor.Alarm.commitFail("messageBox", "sync_receive_msg", "-3", "同步成功但是没有数据返回");
        		handleMessageProcessFailed("同步成功但是没有数据返回",userId,syncId,getProcessType(),callBackListener);
        	}
        	
            AmpLog.Logd(TAG, "syncMessage:end");
        }catch(Exception e){
            AmpLog.Loge(TAG, e, "syncMessage:success but have some wrong:");
            // Any exception while parsing or handling a successful reply reaches the failure
            // callback with user id 0.
            handleMessageProcessFailed("syncMessage:success but have some wrong:"+e.getMessage(),0,syncId,getProcessType(),callBackListener);
        }
    }
    

    /**
     * 更新同步id到本地以及把本地已同步消息的检测次数清零
     */
    private void updateSyncIdStore(MsgProcessStatus store,long endSyncId,List<AMPMessage> messageList){
        // 统计同一endSyncId的连续同步次数
    	if(store.getLocalSyncId() != endSyncId){
    		store.setSyncNum(1);
    	}else{
    		store.setSyncNum(store.getSyncNum() + 1);
    	}
        store.setLocalSyncId(endSyncId);
        store.clearMemMessages();
        if(messageList != null){
            for(AMPMessage msg:messageList){
                if(msg != null){
                    store.resetCheckIdTryCount(msg.getSyncId());
                }
            }
        }
    }
}
