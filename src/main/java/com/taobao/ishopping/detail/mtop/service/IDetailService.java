/*
 * Contract for the detail page's mtop calls: each method returns nothing and hands its outcome to
 * the supplied IRemoteBaseListener, so callers must read results from that listener rather than
 * from a return value.
 */
package com.taobao.ishopping.detail.mtop.service;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

/**
 * Detail page mtop service
 */
public interface IDetailService {
    void queryDetailInfo(JSONObject jsonParameter, IRemoteBaseListener listener);

    void queryCommnetList(JSONObject jsonParameter, IRemoteBaseListener listener);

    void attention(JSONObject jsonParameter, IRemoteBaseListener listener);

    void queryGroupRecommend(JSONObject jsonParameter, IRemoteBaseListener listener);

    void queryItemRelate(JSONObject jsonParameter, IRemoteBaseListener listener);

    void queryPictureRelate(JSONObject jsonParameter, IRemoteBaseListener listener);

    void like(JSONObject jsonParameter, IRemoteBaseListener listener);

    /**
     * Takes its fields as separate strings and builds the request body itself, unlike the
     * JSONObject methods.
     */
    void getResolvedTaokeUrl(String groupId, String sid, String uid, String itemId, IRemoteBaseListener listener);

    /**
     * 组合推荐 || 无线单品推荐
     */
    void queryRecommendSource(long groupId, int limit, long sourceId, IRemoteBaseListener listener);
}
