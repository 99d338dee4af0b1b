/*
 * Base class for sources that find and fill gaps in offline message sync ids. checkMessage asks
 * the subclass's obtainCheckIdList for the ids to fetch and the messages already available. It
 * then delivers those messages directly, requests the missing ids from the server with a blocking
 * check call, or queues a sync task when the gap is too wide. Server results are merged with the
 * buffered messages in getProcessStatus and delivered through handleMessageProcessSuccess.
 * updateCheckStatus advances the local sync id, clears the buffer and resets retry counters, but
 * only after delivery succeeds. Every failure goes through handleMessageProcessFailed with a
 * reason, a user id and a sync id.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.datasource.MessageProcessDataSource;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.eventbus.event.AmpTestCaseEvent;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.tao.amp.remote.business.CheckMessageBusiness;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckResponse;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

public abstract class MessageCheckDataSource extends MessageProcessDataSource {
    protected static final String TAG = "amp_sdk:MessageCheckDataSource";
    /**
     * Sends the blocking check request to the server. One instance is kept per data source and
     * reused for every call.
     */
    protected CheckMessageBusiness mCheckMessageBusiness = new CheckMessageBusiness();

    /**
     * check 离线消息
     *
     * @param loginUserId
     *            : 当前登录用户id
     * @param lastReceived
     *            : 服务端给的最后一条消息
     * @param showLoginUI
     *            : 是否展示登录界面
     * @param processingListener
     *            : 处理结果回调
     */
    public void checkMessage(final long loginUserId,final AMPMessage lastReceived, final boolean showLoginUI, final MessageProcessCallBackListener processingListener) {
        AmpLog.Logd(TAG, "start checkMessage;uid=",loginUserId , ";ampMessage=" , lastReceived , ";showLoginUI=" , showLoginUI , ";processType=",getProcessType());
        Properties pro = new Properties();
        pro.put("syncId", lastReceived == null ? "null" : lastReceived.getSyncId());
        pro.put("uid", loginUserId);
        TBS.Ext.commitEvent("checkMessage", pro);
        AppMonitor.Counter.commit("amp","checkMessage", 1);
        
        // A null cursor fails with user id 0 and sync id -1, after the statistics above have
        // already been recorded.
        if (lastReceived == null) {
            AmpLog.Loge(TAG, "checkMessage cursor ampMessage is null");
            handleMessageProcessFailed("cursor ampMessage is null", 0, -1, getProcessType(),processingListener);
            return;
        }

        long localSyncId;
        //获取检测的SyncId
        List<AMPMessage> reportedMsgList = new ArrayList<AMPMessage>();

        //增加离线消息批量补齐的机制，补齐的过程中如果存在syncId有缺失，将内存中的消息与请求服务器获取的消息批量处理，
        //对于内存中有的消息就补齐，内存中没有的消息从服务器端进行批量请求
        List<String> checkIdList = obtainCheckIdList(lastReceived, reportedMsgList);
        // obtainCheckIdList may add to reportedMsgList as well as return ids, and both lists feed
        // the branches below.
        AmpLog.Logd(TAG, "checkMessage checkIdList size=", checkIdList == null ? "null" : checkIdList.size(), "reportedMsgList size=", reportedMsgList == null ? "null" : reportedMsgList.size());
        //如果获取的ID列表是有效的，则需要从服务端获取数据
        CheckIdListDO checkIdListDO = null;
        // Only a CheckIdListDO result can reach the server check. A plain list of any size falls
        // through to the local-delivery branch.
        if(checkIdList instanceof CheckIdListDO)
            checkIdListDO = (CheckIdListDO)checkIdList;
        // A fakeSize above zero marks a range too wide to list, so it enters this branch even
        // though the list holds only two ids.
        if ((checkIdListDO != null && checkIdListDO.size() > 0) 
        || (checkIdListDO != null && checkIdListDO.fakeSize > 0)) {
            //测试接口
            AmpEventPostHelper.postTestEvent(AmpTestCaseEvent.TestCaseType.MESSAGE_CHECK_OCCURED, "check size=" + checkIdList.size() + (checkIdList.isEmpty() ? "" : " | startId=" + checkIdList.get(0) + " | endId=" + checkIdList.get(checkIdList.size() - 1)));
            //小于100才进行check，否则降级为sync任务
            if (checkIdList.size() < 100
            && checkIdListDO.fakeSize < 100 ) {
                // The fakeSize of 100 set for wide gaps fails the test above, so those gaps go to
                // the sync fallback. Here the local sync id is read after obtainCheckIdList has
                // run and is passed as the sync id to both success and failure handling.
                localSyncId = getProcessStatus().getLocalSyncId();
                
                // Blocks until the server answers. A null response, or one without API success,
                // goes to the -4 failure branch.
                MtopResponse response = mCheckMessageBusiness.syncAmpIMMessageCheck(checkIdList, getProcessType(), showLoginUI);

                if (response != null && response.isApiSuccess()) {
                    try {
                        AmpLog.Logd(TAG, "checkMessage:Success|", response.getRetMsg());
                        // A parse error here or later in this branch is caught below and reported
                        // with user id 0.
                        MtopTaobaoAmpImCheckResponse checkResult = (MtopTaobaoAmpImCheckResponse)MtopConvert.jsonToOutputDO(response.getBytedata(),
                                                                                                MtopTaobaoAmpImCheckResponse.class);
                        if(checkResult!=null){
                            MtopTaobaoAmpImCheckResponseData result = checkResult.getTypedData();
                            MsgProcessStatus store = getProcessStatus();
                            // An empty message map counts as a failure (-5) even though the call
                            // succeeded, so nothing is delivered and the status is left unchanged.
                            if (result == null || result.getUserId() == null || result.getMsgMap() == null || result.getMsgMap().size() == 0) {
                                AmpLog.Loge(TAG, "checkMessage:result or data is null");
                                AppMonitor.Alarm.commitFail("messageBox", "check_receive_msg", "-5", "check成功,response or data is null");
                                handleMessageProcessFailed("check成功,response is null", loginUserId, localSyncId, getProcessType(),processingListener);
                                return;
                            }
                                                         
                            long uid = result.getUserId();
        
                            // Data is accepted only when it belongs both to the user who started
                            // the check and to the user logged in now. Otherwise it is discarded,
                            // and the failure reports the returned uid.
                            if (uid == loginUserId && uid == getCurrentLoginUserId()) {
                                Map<String, Map<String, Object>> dataMap = result.getMsgMap();                           
                                List<AMPMessage> ampMessages = new ArrayList<AMPMessage>();
                                //解析服务器返回数据
                                AmpLog.Logd(TAG, "checkMessage:data size=", dataMap.size());
                                long maxSyncId = lastReceived.getSyncId();
                                // minSyncId starts at the local sync id, so it drops only when the
                                // server returns ids already confirmed locally. For example, local
                                // 50 and a returned id 47 record 3 duplicates. Entries that are
                                // empty or fail to convert are skipped.
                                long minSyncId = localSyncId;
                                for (Map.Entry<String,Map<String, Object>> entry : dataMap.entrySet()) { 
                                    if(entry.getValue() == null || entry.getValue().isEmpty())
                                        continue;
                                    AMPMessage item = AMPMessageUtil.convertToAMPMessage(entry.getValue());
                                    if (item == null)
                                        continue;
                                    if (minSyncId > item.getSyncId()) {
                                        minSyncId = item.getSyncId();
                                    }
                                    if (maxSyncId < item.getSyncId()) {
                                        maxSyncId = item.getSyncId();
                                    }
                                    if (item != null) {
                                        ampMessages.add(item);
                                        AmpLog.Logd(TAG, "checkMessage:", ampMessages.size(), ":item=", item);
                                    }
                                }
                                AmpLog.Logd(TAG, "checkMessage:invoke success call back");
                                
                                if(minSyncId < localSyncId){
                                	AppMonitor.Counter.commit("messageBox", "duplicateMessageFromCheck", localSyncId - minSyncId);
                                }
                                AppMonitor.Alarm.commitSuccess("amp", "checkMessage");
                                
                                int receivedValidDataSize = ampMessages.size();
                            	// Fewer converted messages than requested ids is recorded as lost
                            	// messages. For example, 5 ids requested and 3 returned record 2
                            	// lost.
                            	if(checkIdList.size() > receivedValidDataSize){
                            		Properties pro_lost = new Properties();
                            		pro_lost.put("syncid", localSyncId);
                            		pro_lost.put("remoteSyncId", lastReceived.getSyncId());
                            		pro_lost.put("requestIdSize", checkIdList.size() );
                            		pro_lost.put("resultDataSize", receivedValidDataSize);
                            		pro_lost.put("lost",checkIdList.size() - receivedValidDataSize);
                            		TBS.Ext.commitEvent("checkLostMessage", pro_lost);
                                	AmpLog.Loge(TAG, "checkMessage:lostmessage size=",""+(checkIdList.size() - receivedValidDataSize) , ";syncid=" , "" +localSyncId , ";remoteSyncid=" , "" + lastReceived.getSyncId() , ";requestIdSize=" , checkIdList.size() , ";resultDataSize=" , receivedValidDataSize);
                            		AppMonitor.Counter.commit("amp","checkLostMessage",(checkIdList.size() - receivedValidDataSize));
                            	}
                                
                                AmpLog.Logd(TAG, "checkMessage:update syncstatus" );
                                
                                // Buffered messages are appended after the server results, so a
                                // single delivery covers both the fetched gap and what was already
                                // in memory.
                                if (store.getMemMessages()!= null){
                                    ampMessages.addAll(store.getMemMessages().values());
                                }
                                // Status is advanced only when the callback accepts the messages.
                                // On false the buffer and the local sync id stay as they were, so
                                // the same range can be checked again.
                                boolean callResult = handleMessageProcessSuccess(localSyncId, ampMessages, true,getProcessType(), processingListener);
                                AppMonitor.Alarm.commitSuccess("messageBox", "check_receive_msg");
                                if(!callResult){
                                	AmpLog.Loge(TAG, "checkMessage:return false,so over callback");
                                	return;
                                }
                                // The new local sync id is at least the last received message's
                                // sync id.
                                updateCheckStatus(store, lastReceived.getSyncId(), ampMessages);
                                AmpLog.Logd(TAG, "checkMessage:invoke success call back over");
                            } else {
                                AmpLog.Loge(TAG, "checkMessage:Sucess|user change,Abandonment data");
                                AppMonitor.Alarm.commitFail("messageBox", "check_receive_msg", "-2", "数据归属不正确");
                                handleMessageProcessFailed("数据归属不正确", uid, localSyncId, getProcessType(), processingListener);
                            }
                        } else {
                            AmpLog.Logd(TAG, "checkMessage:Sucess|data is null");
                            AppMonitor.Alarm.commitFail("messageBox", "check_receive_msg", "-3", "check成功但是没有数据返回");
                            handleMessageProcessFailed("check成功但是没有数据返回", loginUserId, localSyncId, getProcessType(), processingListener);
                        }
                        AmpLog.Logd(TAG, "checkMessage:end");
                    } catch (Exception e) {
                        AmpLog.Loge(TAG, e, "checkMessage:success but have some wrong:");
                        handleMessageProcessFailed("syncMessage:success but have some wrong:" + e.getMessage(), 0, localSyncId,getProcessType(), processingListener);
                    }
                } else {
                    // The failure handling is wrapped so that an exception inside it is only
                    // logged.
                    try {
                        String error = response == null ? "unkonwn error" : response.getRetMsg();
                        AmpLog.Loge(TAG, "checkMessage:Error|", error);
                        AppMonitor.Alarm.commitFail("amp", "checkMessage", "-4", error);
                        handleMessageProcessFailed(error, loginUserId,localSyncId, getProcessType(), processingListener);
                    } catch (Exception e) {
                        AmpLog.Loge(TAG, "checkMessage:error but have some wrong:",e.getMessage());
                    }
                }
            } else {
                // On the degraded path, process type 4 maps to tab type 2 and any other type to 1.
                // A sync task is queued instead of fetching the missing ids, and the check status
                // is not changed.
                localSyncId = getProcessStatus().getLocalSyncId();
                AmpLog.Logd(TAG, "checkMessage: missing checkId larger than 100,so degrade to sync task. syncid=", localSyncId);
                int tabType = 1;
                if(getProcessType()== 4)
                    tabType = 2;
                else if(getProcessType() == 3)
                    tabType = 1;
                MsgProcessThreadPool.getMessageProcessor().putMessageSyncTask(loginUserId, -1, false, tabType, true);
            }
        } else {
            //如果不需要从服务端获取数据，则直接进行下发
            if (reportedMsgList != null && reportedMsgList.size() > 0) {
                if (handleMessageProcessSuccess(reportedMsgList.get(0).getSyncId(), reportedMsgList, true,getProcessType(), processingListener)) {
                    updateCheckStatus(getProcessStatus(), lastReceived.getSyncId(), reportedMsgList);
                }
            }else{
                AmpLog.Logd(TAG, "checkMessage discard message: ", lastReceived);
            }
        }
    }

    /**
     * 更新checkMessage后的状态
     */
    private void updateCheckStatus(MsgProcessStatus store, long endSyncId, List<AMPMessage> reportedMsgList) {
        long localSyncId = store.getLocalSyncId();
        // syncNum counts consecutive checks that end at the same sync id. It restarts at 1 when
        // the end differs from the local id and grows by one when the local id already equals the
        // end.
        if (localSyncId != endSyncId) {
            store.setSyncNum(1);
        } else {
            store.setSyncNum(store.getSyncNum() + 1);
        }

        // The maximum must be taken before clearMemMessages empties the buffer. For example,
        // endSyncId 50 with buffered ids 48 and 52 sets the local sync id to 52.
        long max = endSyncId;
        //取内存消息中最大的syncId
        for(AMPMessage temp : store.getMemMessages().values()){
            if(max < temp.getSyncId())
                max = temp.getSyncId();
        }
        store.setLocalSyncId(max);
        store.clearMemMessages();

        //已经返回给business层的消息，对应的checkCount的记录可以清楚掉
        if (reportedMsgList != null) {
            // Reported messages have already been passed on for delivery, so their retry counters
            // are reset. Null entries are skipped.
            for (AMPMessage item : reportedMsgList) {
                if (item == null) {
                    continue;
                }
                store.resetCheckIdTryCount(item.getSyncId());
            }
        }
    }

    /**
     * 获取需要校验的消息ID列表
     */
    public abstract List<String> obtainCheckIdList(AMPMessage lastReceived, List<AMPMessage> reportedMsgList);
}
