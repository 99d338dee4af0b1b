/*
 * Sends a list of messages to the server in one batch request and maps the per-message results
 * back onto the messages. Each message is turned into a map and serialized to a JSON string, and
 * the list rides along as request context. The listener hands the list back to the caller's
 * callback: onSuccess with the server results, or onFail with a reason.
 */
package com.taobao.tao.amp.remote.business;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.ampbatchsend.MtopTaobaoAmpImSendBatchRequest;
import com.taobao.tao.amp.remote.mtop.ampbatchsend.MtopTaobaoAmpImSendBatchResponse;
import com.taobao.tao.amp.remote.mtop.ampbatchsend.MtopTaobaoAmpImSendBatchResponseData;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BatchSendMessageBusiness {
	private String TAG = "amp_sdk:BatchSendMessageBusiness";
	
	/***
	 * 批量串行发送的消息
	 * @param message
	 */
	public void batchSendMessage(final List<AMPMessage> message,final MessageSendService.InnerMsgBatchSendCallBackInterface callback ) {
		AmpLog.Logd(TAG, "batchSendMessage:message=|",message);
		
		List<String> dataList = new ArrayList<String>();
		for(AMPMessage tempMessage:message){
			// Messages are serialized in list order, which is the order the result loop later
			// relies on.
			String tempValue = JSON.toJSONString(MapUtil.beanToMap(tempMessage));
			dataList.add(tempValue);
		}
		
		MtopTaobaoAmpImSendBatchRequest request = new MtopTaobaoAmpImSendBatchRequest();
		request.setMsgList(dataList);
		RemoteBusiness business = RemoteBusiness
				.build(request, AmpManager.getParamsProvider().getTTID());
		// The original list is stored as request context and recovered in each listener callback,
		// so the callback gets back the same message objects.
		business.reqContext(message).setBizId(Constants.WX_BIZ_ID);
		
		business.showLoginUI(true).registeListener(new IRemoteBaseListener() {
			@Override
			public void onSuccess(int arg0, MtopResponse response, BaseOutDo data, Object requestContext) {
				AmpLog.Logd(TAG, "sendMessage:Sucess|",response.getRetMsg());
				
				List<AMPMessage> msgList = (List<AMPMessage>) requestContext;
				
				if (data != null && data instanceof MtopTaobaoAmpImSendBatchResponse) {
					MtopTaobaoAmpImSendBatchResponse mtopTaobaoAmpImSendResponse = (MtopTaobaoAmpImSendBatchResponse) data;
					MtopTaobaoAmpImSendBatchResponseData syncData = mtopTaobaoAmpImSendResponse.getResponseData();
					if (syncData != null && syncData.getResult() != null && syncData.getResult().size() > 0) {
						
						// Result i is matched to message i, and only results marked successful
						// with a positive sendSyncId write back the sync ID. For example, results
						// [success 101, failure, success 0] set only the first message's syncId,
						// to 101.
						for(int index = 0;index<syncData.getResult().size();index++){
							if(syncData.getResult().get(index).getSuccess() && syncData.getResult().get(index).getSendSyncId() > 0l){
								msgList.get(index).setSyncId(syncData.getResult().get(index).getSendSyncId());
							}
						}
						
						callback.onSuccess(msgList,syncData.getResult());
						return;
					}
				}
				
				// Reached when data is not a batch response or its result list is null or empty.
				callback.onFail(msgList,"服务端返回数据为空");
			}
			
			@Override
			public void onError(int arg0, MtopResponse response, Object requestContext) {
				AmpLog.Loge(TAG, "batchSendMessageFail:Error|",response.getRetMsg());
				List<AMPMessage> msgList = (List<AMPMessage>) requestContext;
				callback.onFail(msgList,response.getRetMsg());
			}
			
			@Override
			public void onSystemError(int arg0, MtopResponse response, Object requestContext) {
				AmpLog.Loge(TAG, "batchSendMessageFail:SystemError|",response.getRetMsg());
				List<AMPMessage> msgList = (List<AMPMessage>) requestContext;
				callback.onFail(msgList,response.getRetMsg());
			}
		});
		business.startRequest(MtopTaobaoAmpImSendBatchResponse.class);
	}
	
}
