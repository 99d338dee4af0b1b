/*
 * Builds and starts one MTOP request per service call. Each method may first pack its arguments
 * into a fastjson JSONObject and serialize it as the request data. It then sets the API name and
 * version from the matching Api entry and hands the request to RemoteBusiness with the caller's
 * listener. Calls that pass a response class ask RemoteBusiness to parse the reply into that type;
 * like and delSource start without one. The class keeps no state, so calls can come in any order
 * and results arrive only through the listener.
 */
package com.taobao.ishopping.main.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.main.mtop.pojo.FeedsResponseDO;
import com.taobao.ishopping.main.mtop.pojo.group.GroupFocusResultResponse;
import com.taobao.ishopping.main.mtop.pojo.group.HomeDynGroupResponse;
import com.taobao.ishopping.main.mtop.pojo.index.HomeListResponse;
import com.taobao.ishopping.main.mtop.pojo.index.PublishTipResponse;
import com.taobao.ishopping.main.mtop.pojo.street.StreetBannerResponse;
import com.taobao.ishopping.mtop.Api;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;

public class IndexServiceImpl implements IIndexService {

	/**
	 * The body carries a fixed "version" of 2, which is separate from the API version set on the
	 * request; the reply is parsed as StreetBannerResponse.
	 */
	@Override
	public void queryStreetInfo(IRemoteBaseListener listener) {
		JSONObject param = new JSONObject();
		param.put("version", 2);
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_index_queryStreetInfo.api);
		request.setVersion(Api.mtop_index_queryStreetInfo.version);
		request.setData(JSONObject.toJSONString(param));
		RemoteBusiness.build(request).registeListener(listener)
				.startRequest(StreetBannerResponse.class);
	}

	@Override
	public void queryDynGroup(IRemoteBaseListener listener) {
		// No body data is set, so the API name and version alone identify this call.
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_index_queryGroupDynamic.api);
		request.setVersion(Api.mtop_index_queryGroupDynamic.version);
		RemoteBusiness.build(request).registeListener(listener)
				.startRequest(HomeDynGroupResponse.class);

	}

	/**
	 * pageNo goes out unchanged, so the caller decides whether pages start at 0 or 1.
	 */
	@Override
	public void queryList(int pageNo, IRemoteBaseListener listener) {
		JSONObject param = new JSONObject();
		param.put("pageNo", pageNo);
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_index_list.api);
		request.setVersion(Api.mtop_index_list.version);
		request.setData(JSONObject.toJSONString(param));

		RemoteBusiness.build(request).registeListener(listener)
				.startRequest(HomeListResponse.class);
	}

	/**
	 * The parameter named scid fills sourceId and uid fills userId. isLike is an int sent as-is,
	 * so its accepted values are set by the server. No response class is passed to startRequest.
	 */
	@Override
	public void like(long scid, long uid, int isLike,
			IRemoteBaseListener listener) {
		JSONObject param = new JSONObject();
		param.put("sourceId", scid);
		param.put("userId", uid);
		param.put("isLike", isLike);
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_index_action_like.api);
		request.setVersion(Api.mtop_index_action_like.version);
		request.setData(JSONObject.toJSONString(param));
		RemoteBusiness.build(request).registeListener(listener).startRequest();
	}

	/**
	 * Unlike like, the user id goes out under the key srcUid rather than userId.
	 */
	@Override
	public void delSource(long sid, long uid, IRemoteBaseListener listener) {
		JSONObject param = new JSONObject();
		param.put("sourceId", sid);
		param.put("srcUid", uid);
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_index_action_delete.api);
		request.setVersion(Api.mtop_index_action_delete.version);
		request.setData(JSONObject.toJSONString(param));
		RemoteBusiness.build(request).registeListener(listener).startRequest();
	}

	/**
	 * Like queryDynGroup, this call sends no body data; the reply is parsed as PublishTipResponse.
	 */
	@Override
	public void queryPublishTip(IRemoteBaseListener listener) {
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_publish_getPublishTip.api);
		request.setVersion(Api.mtop_publish_getPublishTip.version);
		RemoteBusiness.build(request).registeListener(listener)
		.startRequest(PublishTipResponse.class);
	}

	/**
	 * Both strings go into the body as given; the reply is parsed as FeedsResponseDO, whose
	 * getData yields a FeedsResponse.
	 */
	@Override
	public void queryRecommendFeeds(String actionCode,String sessionId, IRemoteBaseListener listener) {
		JSONObject param = new JSONObject();
		param.put("actionCode", actionCode);
		param.put("sessionId", sessionId);
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_query_home_feeds.api);
		request.setVersion(Api.mtop_query_home_feeds.version);
		request.setData(JSONObject.toJSONString(param));
		RemoteBusiness.build(request).registeListener(listener).startRequest(FeedsResponseDO.class);		
	}

	/**
	 * A single groupId is sent under the plural key groupIds, and focus goes out as a JSON
	 * boolean, unlike the int isLike flag in like.
	 */
	@Override
	public void attention(long groupId, boolean focus, IRemoteBaseListener listener) {
		JSONObject param = new JSONObject();
		param.put("groupIds", groupId);
		param.put("focus", focus);
		MtopRequest request = new MtopRequest();
		request.setApiName(Api.mtop_group_focus.api);
		request.setVersion(Api.mtop_group_focus.version);
		request.setData(JSONObject.toJSONString(param));
		RemoteBusiness.build(request).registeListener(listener).startRequest(GroupFocusResultResponse.class);
	}
}
