/*
 * Implements each detail-page call the same way: build an MtopRequest, set the api name and
 * version from the matching Api constant, put the JSON-serialized parameters into its data, then
 * build a RemoteBusiness, register the caller's listener and start the request. Most methods pass
 * the caller's JSONObject straight through, while getResolvedTaokeUrl and queryRecommendSource
 * assemble the JSON from typed arguments and also give startRequest a response class. No state is
 * kept between calls, so each call creates its own request objects.
 */
package com.taobao.ishopping.detail.mtop.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.detail.mtop.model.RecommendSourceResponse;
import com.taobao.ishopping.detail.mtop.service.IDetailService;
import com.taobao.ishopping.detail.mtop.service.response.ResolvedTaokeResponse;
import com.taobao.ishopping.mtop.Api;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;

public class DetailServiceImpl implements IDetailService {

    /**
     * 调用 mtop 单品导购信息查询接口
     */
    @Override
    public void queryDetailInfo(JSONObject jsonParameter, IRemoteBaseListener listener) {
        // A fresh request per call; nothing is shared, so concurrent calls do not touch each
        // other's request objects.
        MtopRequest mtopRequest = new MtopRequest();
        // Name and version must come from the same Api constant; mixing two constants would pair
        // one api's name with another's version.
        mtopRequest.setApiName(Api.mtop_detail_query_detail_main_info.api);
        mtopRequest.setVersion(Api.mtop_detail_query_detail_main_info.version);
        // The whole parameter object is sent as one JSON string, so its keys must match the names
        // the remote api expects.
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        // The listener is attached before startRequest so it is in place when the reply arrives;
        // since the method returns nothing, the listener is the only way results reach the caller.
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest();
    }

    @Override
    public void queryCommnetList(JSONObject jsonParameter, IRemoteBaseListener listener) {
        // Same flow as queryDetailInfo with a different Api constant, as in the other JSONObject
        // methods.
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_snswidget_comment_getCommentList.api);
        mtopRequest.setVersion(Api.mtop_snswidget_comment_getCommentList.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest();
    }

    @Override
    public void attention(JSONObject jsonParameter, IRemoteBaseListener listener) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_detail_group_focus.api);
        mtopRequest.setVersion(Api.mtop_detail_group_focus.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest();
    }

    @Override
    public void queryGroupRecommend(JSONObject jsonParameter, IRemoteBaseListener listener) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_detail_query_group_recommend.api);
        mtopRequest.setVersion(Api.mtop_detail_query_group_recommend.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest();
    }

    @Override
    public void queryItemRelate(JSONObject jsonParameter, IRemoteBaseListener listener) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_detail_query_item_relate.api);
        mtopRequest.setVersion(Api.mtop_detail_query_item_relate.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest();
    }

    @Override
    public void queryPictureRelate(JSONObject jsonParameter, IRemoteBaseListener listener) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_detail_query_picture_relate.api);
        mtopRequest.setVersion(Api.mtop_detail_query_picture_relate.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest();
    }

    @Override
    public void like(JSONObject jsonParameter, IRemoteBaseListener listener) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_index_action_like.api);
        mtopRequest.setVersion(Api.mtop_index_action_like.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest();
    }

    @Override
    public void getResolvedTaokeUrl(String groupId, String sid, String uid, String itemId, IRemoteBaseListener listener) {
        // Builds the body from the four strings under the keys groupId, sid, uid and itemId; the
        // values stay JSON strings even when they hold digits.
        JSONObject jsonParameter = new JSONObject();
        jsonParameter.put("groupId", groupId);
        jsonParameter.put("sid", sid);
        jsonParameter.put("uid", uid);
        jsonParameter.put("itemId", itemId);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_get_resolved_taoke_url.api);
        mtopRequest.setVersion(Api.mtop_get_resolved_taoke_url.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        // ResolvedTaokeResponse.class is given to startRequest as the type for the reply, whose
        // getData exposes the nested url and itemId.
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest(ResolvedTaokeResponse.class);
    }

    /**
     * 无线单品推荐
     */
    @Override
    public void queryRecommendSource(final long groupId, final int limit, final long sourceId, IRemoteBaseListener listener){
        JSONObject jsonParameter = new JSONObject();
        // The primitives are boxed as Long and Integer, so they serialize as JSON numbers: groupId
        // 5, limit 10, sourceId 7 give groupId:5, limit:10, sourceId:7, not quoted strings.
        jsonParameter.put("groupId", groupId);
        jsonParameter.put("limit", limit);
        jsonParameter.put("sourceId", sourceId);
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(Api.mtop_query_detail_recommend_source.api);
        mtopRequest.setVersion(Api.mtop_query_detail_recommend_source.version);
        mtopRequest.setData(JSONObject.toJSONString(jsonParameter));
        // Reply type RecommendSourceResponse is passed the same way as in the taoke call.
        RemoteBusiness.build(mtopRequest).registeListener(listener).startRequest(RecommendSourceResponse.class);
    }

}
