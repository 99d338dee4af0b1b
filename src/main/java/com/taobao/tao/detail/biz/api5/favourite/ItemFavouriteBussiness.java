/*
 * Adds an item to favourites or removes it with one call: the flag picks the add or delete API
 * name, and the item id with favType 1 is packed into a JSON data string sent as version 2.0. The
 * reply is not a standard ApiResponse, so parseResponse hands back the raw MtopResponse and
 * BaseOutDo serves as the response class.
 */
package com.taobao.tao.detail.biz.api5.favourite;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.detail.biz.api5.common.ApiRequest;
import com.taobao.tao.detail.biz.api5.common.ApiRequestListener;
import com.taobao.tao.detail.biz.api5.common.AsynApiTask;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 取消收藏、收藏
 *
 */
public class ItemFavouriteBussiness extends AsynApiTask {

    public ItemFavouriteBussiness(Context context) {
        super(context);
    }

    /**
     * 返回结果不是标准的ApiResponse
     *
     */
    public void request(String itemId, boolean isFavourite, ApiRequestListener listener) {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setApiName(isFavourite ? "com.taobao.mcl.fav.addCollect" : "com.taobao.mcl.fav.delcollect");
        apiRequest.setVersion("2.0");
        apiRequest.setNeedEcode(true);
        Map<String, String> values = new HashMap<String, String>();
        values.put("itemId", itemId);
        values.put("favType", "1");
        apiRequest.setData(JSON.toJSONString(values));
        // The params map is null because every argument already sits in the JSON data.
        super.request(apiRequest, null, listener);
    }


    @Override
    public Object parseResponse(MtopResponse response) {
        return response;
    }

    @Override
    protected Class<? extends BaseOutDo> getResponseCalzz() {
        return BaseOutDo.class;
    }
}
