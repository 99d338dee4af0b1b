/*
 * Wraps an AreaInfoModel as the parsed data of a supported-area response, exposing it through
 * getData and setData.
 */
package com.taobao.android.detail.sdk.request.area;

import com.taobao.android.detail.sdk.model.network.area.AreaInfoModel;

import mtopsdk.mtop.domain.BaseOutDo;

public class QuerySupportedAreaResult extends BaseOutDo {

    private AreaInfoModel data;

    @Override
    public AreaInfoModel getData() {
        return data;
    }

    public void setData(AreaInfoModel data) {
        this.data = data;
    }
}
