/*
 * Gives the network layer a typed holder for the area data parsed from the supported-area list
 * response, which the request clients read through getData.
 */
package com.taobao.android.detail.sdk.request.area;

import com.taobao.android.detail.sdk.model.network.area.AreaInfoNewModel;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 查询上下架区域的返回结果解析类
 *
 */
public class QuerySupportedAreaListResult extends BaseOutDo {

    private AreaInfoNewModel data;

    @Override
    public AreaInfoNewModel getData() {
        return data;
    }

    public void setData(AreaInfoNewModel data) {
        this.data = data;
    }
}
