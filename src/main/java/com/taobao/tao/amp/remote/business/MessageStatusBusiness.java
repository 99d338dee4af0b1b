/*
 * Sends message status changes to the server: marking a conversation as read for a user, and
 * liking a message. updateToRead first records tracking events. It then registers its own
 * listener, which reports the outcome to AppMonitor alarms and passes it on to the caller's
 * MessageStateCallBackListener, recovering the uid from the request handed back to each callback.
 * setMsgToLike only builds a request carrying a like action and leaves all result handling to the
 * caller's listener.
 */
package com.taobao.tao.amp.remote.business;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.listener.MessageStateCallBackListener;
import com.taobao.tao.amp.remote.mtop.msgaction.MtopTaobaoAmpImMsgActionRequest;
import com.taobao.tao.amp.remote.mtop.msgaction.MtopTaobaoAmpImMsgActionResponse;
import com.taobao.tao.amp.remote.mtop.updatetoread.MtopTaobaoAmpImUpdateToReadRequest;
import com.taobao.tao.amp.remote.mtop.updatetoread.MtopTaobaoAmpImUpdateToReadResponse;
import com.taobao.tao.amp.remote.mtop.updatetoread.MtopTaobaoAmpImUpdateToReadResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageStatusBusiness {
	private static final String TAG = "amp_sdk:" + MessageStatusBusiness.class.getSimpleName();

	/**
	 * 将消息置为已读
	 */
	public void updateToRead(long uid, String ccode, final MessageStateCallBackListener callback) {
		AmpLog.Logd(TAG, "updateToRead:uid=|", uid, ";ccode=", ccode);
		Properties pro = new Properties();
		// Properties rejects null values, so a null ccode becomes an empty string; the uid is
		// stored as a boxed Long.
		pro.put("ccode", ccode == null ? "" : ccode);
		pro.put("uid", uid);
		TBS.Ext.commitEvent("messageStatusChange", pro);
		AppMonitor.Counter.commit("amp", "messageStatusChange", 1.0);

		MtopTaobaoAmpImUpdateToReadRequest request = new MtopTaobaoAmpImUpdateToReadRequest();
		request.setCcode(ccode);
		request.setUid(uid);

		RemoteBusiness remoteBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
		// Setting the request as the request context is what makes each callback below receive it
		// as its object argument, which the casts depend on.
		remoteBusiness.reqContext(request).setBizId(Constants.WX_BIZ_ID);
		remoteBusiness.showLoginUI(true).registeListener(new IRemoteBaseListener() {

			@Override
			public void onSystemError(int errorCode, MtopResponse mtopResponse, Object object) {
				AmpLog.Loge(TAG, "updateToRead:SystemError|", mtopResponse.getRetMsg());
				// A system error raises an alarm with the mtop error code and reports the server's
				// message to the callback along with the request's uid.
				MtopTaobaoAmpImUpdateToReadRequest reqData = (MtopTaobaoAmpImUpdateToReadRequest) object;
				AppMonitor.Alarm.commitFail("amp", "messageStatusChange", errorCode + "", "消息状态修改错误:mtop错误");
				if (callback != null) {
					callback.onFail(mtopResponse.getRetMsg(), reqData.getUid(), null);
				}
			}

			@Override
			public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object object) {
				AmpLog.Logd(TAG, "updateToRead:Sucess|", mtopResponse.getRetMsg());
				MtopTaobaoAmpImUpdateToReadRequest reqData = (MtopTaobaoAmpImUpdateToReadRequest) object;
				// A success whose body is missing or of another type is treated as a failure: the
				// callback gets onFail and the alarm is recorded with code "-1".
				if (baseOutDo == null || !(baseOutDo instanceof MtopTaobaoAmpImUpdateToReadResponse)) {
					if (callback != null) {
						callback.onFail("服务器返回数据为空", reqData.getUid(), null);
					}
					AmpLog.Loge(TAG, "updateToRead:Sucess|data is null");
					AppMonitor.Alarm.commitFail("amp", "messageStatusChange", "-1", "消息状态修改错误:mtop错误");
					return;
				}

				MtopTaobaoAmpImUpdateToReadResponse data = (MtopTaobaoAmpImUpdateToReadResponse) baseOutDo;
				MtopTaobaoAmpImUpdateToReadResponseData responseData = data.getData_2();
				// A body without data, or with a null result, is also a failure, so the callback
				// sees onSuccess only when the result itself is present.
				if (responseData == null || responseData.getResult() == null) {
					if (callback != null) {
						callback.onFail("服务器返回数据为空", reqData.getUid(), null);
					}
					AmpLog.Loge(TAG, "updateToRead:Sucess|data is null");
					AppMonitor.Alarm.commitFail("amp", "messageStatusChange", "-1", "消息状态修改错误:mtop错误");
					return;
				}

				// Only the fully populated path records a success alarm and passes the server's
				// result and the uid to the callback.
				AppMonitor.Alarm.commitSuccess("amp", "messageStatusChange");
				if (callback != null) {
					callback.onSuccess(responseData.getResult(), reqData.getUid(), null);
				}

			}

			@Override
			public void onError(int errorCode, MtopResponse mtopResponse, Object object) {
				// Differs from onSystemError only in its log text and alarm message; both report
				// the server's message to the callback as a failure.
				AmpLog.Loge(TAG, "updateToRead:Error|", mtopResponse.getRetMsg());
				MtopTaobaoAmpImUpdateToReadRequest reqData = (MtopTaobaoAmpImUpdateToReadRequest) object;
				AppMonitor.Alarm.commitFail("amp", "messageStatusChange", errorCode + "", "消息状态修改错误");
				if (callback != null) {
					callback.onFail(mtopResponse.getRetMsg(), reqData.getUid(), null);
				}
			}
		});
		remoteBusiness.startRequest(MtopTaobaoAmpImUpdateToReadResponse.class);
	}
	
	/**
	 * 点赞
	 */
	public void setMsgToLike(String code,  IRemoteBaseListener listener) {
		AmpLog.Logd(TAG, "setMsgToLike:code=", code);
		// The code is passed through unchecked, so a null or empty value is still sent to the
		// server.
		MtopTaobaoAmpImMsgActionRequest request = new MtopTaobaoAmpImMsgActionRequest();
		request.setMsgCode(code);
		Map<String,String> map = new HashMap<String, String>();
		// The action map carries a single entry whose op value "like" selects the action for this
		// message.
		map.put("op", "like");
		request.setActionMap(map);
		RemoteBusiness remoteBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
		remoteBusiness.registeListener(listener).showLoginUI(true);
		remoteBusiness.setBizId(Constants.WX_BIZ_ID);
		remoteBusiness.startRequest(MtopTaobaoAmpImMsgActionResponse.class);
		
	}
}
