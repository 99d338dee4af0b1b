/*
 * Typed holder for a QueryO2OData response body; getData returns the same value as getTypedData,
 * which is null until setData is called.
 */
package com.taobao.android.detail.sdk.request.o2o;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryO2ODataOutDo_ extends BaseOutDo {
    private QueryO2OData data;

    @Override
    public Object getData() {
        return getTypedData();
    }

    public QueryO2OData getTypedData() {
        return data;
    }

    public void setData(QueryO2OData data) {
        this.data = data;
    }
}
