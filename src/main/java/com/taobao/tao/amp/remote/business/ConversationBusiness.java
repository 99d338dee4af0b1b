/*
 * Wraps the conversation mtop calls: fetching one conversation, batch-fetching full or simple
 * conversation data, updating a conversation's remind setting, and creating a conversation. The
 * asynchronous methods validate input and fill a request. They then build a RemoteBusiness with
 * the TTID from AmpManager's params provider, turn on the login UI, set the WX biz id and start
 * the request, so the result reaches only the caller's listener. The two synchronous batch methods
 * pass their request to AmpSdkUtil.syncProcessMtopResponse and unwrap the result list, returning
 * null when the input is empty or nothing comes back.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteFullConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.createcvs.MtopTaobaoAmpImCreateConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.createcvs.MtopTaobaoAmpImCreateConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponseData;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation.MtopTaobaoAmpImGetBatchFullConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation.MtopTaobaoAmpImGetBatchFullConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation.MtopTaobaoAmpImGetBatchFullConversationResponseData;
import com.taobao.tao.amp.remote.mtop.conversation.setconversation.MtopTaobaoAmpImSetConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.setconversation.MtopTaobaoAmpImSetConversationResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.util.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationBusiness {

	private static final String TAG = "amp_sdk:" + ConversationBusiness.class.getSimpleName();

	/**
	 * 获取会话
	 */
	public void getConversationInfo(String ccode, IRemoteBaseListener listener) {
		AmpLog.Logd(TAG, "getGroupUserInfo ccode= ", ccode);
		// An empty or null ccode returns after logging, without registering the listener, so the
		// caller gets no callback.
		if (TextUtils.isEmpty(ccode)) {
			AmpLog.Loge(TAG, "ccode is null");
			return;
		}
		MtopTaobaoAmpImGetBatchConversationRequest request = new MtopTaobaoAmpImGetBatchConversationRequest();
		// The single ccode is wrapped in a one-element list because the request takes a list, so
		// the listener receives a batch response holding at most this conversation.
		List<String> ccodeList = new ArrayList<String>();
		ccodeList.add(ccode);
		request.setCcodeList(ccodeList);
		RemoteBusiness remoteBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
		remoteBusiness.registeListener(listener).showLoginUI(true);
		remoteBusiness.setBizId(Constants.WX_BIZ_ID);
		remoteBusiness.startRequest(MtopTaobaoAmpImGetBatchConversationResponse.class);
	}
	
	/**
	 * 同步批量获取完整会话信息
	 */
	public List<RemoteFullConversationData> syncGetFullConversationInfoBatchFromRemote(List<String> gidList) {
		// A null or empty list returns null, the same value as a missing server result, so callers
		// cannot tell the two apart.
		if (gidList == null || gidList.size() == 0) {
			AmpLog.Loge(TAG, "syncGetFullConversationInfoBatchFromRemote:param error");
			return null;
		}
		AmpLog.Logd(TAG, "syncGetFullConversationInfoBatchFromRemote:uids=", gidList);
		MtopTaobaoAmpImGetBatchFullConversationRequest request = new MtopTaobaoAmpImGetBatchFullConversationRequest();
		request.setCcodeList(gidList);
		
		// The helper sends the request and yields the typed response data; a null here falls
		// through to the final return null.
		MtopTaobaoAmpImGetBatchFullConversationResponseData responseData = AmpSdkUtil
				.syncProcessMtopResponse(request, MtopTaobaoAmpImGetBatchFullConversationResponse.class, MtopTaobaoAmpImGetBatchFullConversationResponseData.class,
						true, null);
		// Both the data object and its result list must be present; otherwise the method returns
		// null rather than an empty list.
		if (responseData != null) {
			if (responseData.getResult() != null) {
				return responseData.getResult();
			}
		}
		
		return null;
	}

	/**
	 * 同步批量获取简单会话信息
	 */
	public List<RemoteConversationData> syncGetConversationInfoBatchFromRemote(List<String> gidList) {
		if (gidList == null || gidList.size() == 0) {
			AmpLog.Loge(TAG, "syncGetConversationInfoBatchFromRemote:param error");
			return null;
		}
		AmpLog.Logd(TAG, "syncGetConversationInfoBatchFromRemote:uids=", gidList);
		MtopTaobaoAmpImGetBatchConversationRequest request = new MtopTaobaoAmpImGetBatchConversationRequest();
		request.setCcodeList(gidList);
		// Same flow as the full variant above, but with the simple conversation request and
		// response types.
		MtopTaobaoAmpImGetBatchConversationResponseData responseData = AmpSdkUtil
				.syncProcessMtopResponse(request, MtopTaobaoAmpImGetBatchConversationResponse.class, MtopTaobaoAmpImGetBatchConversationResponseData.class, true,
						null);
		if (responseData != null) {
			if (responseData.getResult() != null) {
				return responseData.getResult();
			}
		}
		
		return null;
	}

	/**
	 * 设置会话属性
	 */
	public void updateConversation(Conversation conversationInfo, IRemoteBaseListener listener) {
		AmpLog.Logd(TAG, "updateConversation conversationInfo= ", conversationInfo == null ? "null" : conversationInfo.toString());
		if (conversationInfo == null) {
			AmpLog.Loge(TAG, "conversationInfo is null");
			return;
		}
		// The ccode is the only key identifying the conversation on the server, so an empty one
		// stops the update before any request is made.
		if (TextUtils.isEmpty(conversationInfo.getCcode())) {
			AmpLog.Loge(TAG, "conversation ccode is null");
			return;
		}
		MtopTaobaoAmpImSetConversationRequest request = new MtopTaobaoAmpImSetConversationRequest();
		// Only the remind flag is sent: a fresh RemoteConversationData gets isRemind from
		// remindType and is turned into a map by MapUtil.beanToMap. For example, remindType "1"
		// gives true, while "0" or null gives false, because "1".equals(null) is false.
		RemoteConversationData data = new RemoteConversationData();
		data.setIsRemind("1".equals(conversationInfo.getRemindType()));
		request.setCcode(conversationInfo.getCcode());
		request.setMap(MapUtil.beanToMap(data));

		RemoteBusiness remoteBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
		remoteBusiness.registeListener(listener).showLoginUI(true);
		remoteBusiness.setBizId(Constants.WX_BIZ_ID);
		remoteBusiness.startRequest(MtopTaobaoAmpImSetConversationResponse.class);
	}

	/**
	 * 创建会话
	 */
	public void createConversation(long targetUserId, String name, String type, Map<String, String> ext, IRemoteBaseListener listener) {
		AmpLog.Logd(TAG, "createConversation");
		// Zero and negative ids are rejected even though the log text says null; name and ext are
		// not checked and are passed through as given.
		if (targetUserId <= 0) {
			AmpLog.Loge(TAG, "targetUserId is null");
			return;
		}
		// The type must be non-empty; when either check fails, the listener is never called.
		if (TextUtils.isEmpty(type)) {
			AmpLog.Loge(TAG, "type is null");
			return;
		}
		MtopTaobaoAmpImCreateConversationRequest request = new MtopTaobaoAmpImCreateConversationRequest();
		request.setTargetUserId(targetUserId);
		request.setName(name);
		request.setType(type);
		request.setExt(ext);
		RemoteBusiness remoteBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID());
		remoteBusiness.registeListener(listener).showLoginUI(true);
		remoteBusiness.setBizId(Constants.WX_BIZ_ID);
		remoteBusiness.startRequest(MtopTaobaoAmpImCreateConversationResponse.class);
	}
}
