/*
 * Sends a batch check request for a list of message sync ids, either asynchronously with a
 * caller-supplied listener or synchronously, returning the raw MtopResponse. Both paths follow the
 * same steps. They return early on empty input, fill the request with the ids and an optional
 * message type, and build a RemoteBusiness with the TTID from AmpManager's params provider. They
 * then set the WX biz id before sending.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckRequest;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class CheckMessageBusiness {
	/**
	 * An instance field rather than static, so each instance builds its own log tag from the
	 * "amp_sdk:" prefix and the class name.
	 */
	private String TAG = "amp_sdk:" + CheckMessageBusiness.class.getSimpleName();

	/**
	 * 异步批量检查接口
	 */
	public void asyncAmpIMMessageCheck(List<String> syncIdList, int messageType, boolean showLoginUI, IRemoteBaseListener listener) {

		AmpLog.Logd(TAG, "asyncAmpIMMessageCheck messageType: ", messageType, " | asyncAmpIMMessageCheck syncIdList: ", syncIdList == null ? "null" : TextUtils.join(",", syncIdList));

		// A null or empty list returns before any request is built, so the listener is never
		// registered and never called in that case.
		if (syncIdList == null || syncIdList.isEmpty()) {
			return;
		}

		MtopTaobaoAmpImCheckRequest request = new MtopTaobaoAmpImCheckRequest();
		request.setSyncIdList(syncIdList);

		// 4: group message, 3: user message
		if (messageType == 4) {
			// A messageType other than 4 or 3 leaves the request's message type unset; the ids are
			// still sent.
			request.setMessageType(MessageType.group.code());
		} else if (messageType == 3) {
			request.setMessageType(MessageType.user.code());
		}

		RemoteBusiness business = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
		// The request is attached as the request context, which RemoteBusiness hands back to the
		// listener's callbacks as their object argument.
		business.reqContext(request).setBizId(Constants.WX_BIZ_ID);
		business.showLoginUI(showLoginUI).registeListener(listener);
		business.startRequest(MtopTaobaoAmpImCheckResponse.class);
	}

	/**
	 * 同步批量检查接口
	 */
	public MtopResponse syncAmpIMMessageCheck(List<String> syncIdList, int messageType, boolean showLoginUI) {

		AmpLog.Logd(TAG, "syncAmpIMMessageCheck messageType: ", messageType, " | asyncAmpIMMessageCheck syncIdList: ", syncIdList == null ? "null" : TextUtils.join(",", syncIdList));

		MtopResponse mtopResponse = null;
		// Empty or null input returns null, so callers must null-check the result as well as
		// inspect the response.
		if (syncIdList == null || syncIdList.isEmpty()) {
			return mtopResponse;
		}

		MtopTaobaoAmpImCheckRequest request = new MtopTaobaoAmpImCheckRequest();
		request.setSyncIdList(syncIdList);

		// 4: group message, 3: user message
		if (messageType == 4) {
			request.setMessageType(MessageType.group.code());
		} else if (messageType == 3) {
			request.setMessageType(MessageType.user.code());
		}

		RemoteBusiness business = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
		business.reqContext(request).setBizId(Constants.WX_BIZ_ID);
		// No listener is registered on this path; syncRequest returns the MtopResponse straight to
		// the caller.
		mtopResponse = business.showLoginUI(showLoginUI).syncRequest();

		return mtopResponse;
	}
}
