/*
 * Fetches the supported-area list for an item from the remote API and delivers the parsed area
 * model to a listener. The constructor passes params, ttid and listener to the base class. execute
 * starts the request through the base class's remote business object and asks it to parse into
 * QuerySupportedAreaListResult. onSuccess unwraps that object and reports its data.
 */
package com.taobao.android.detail.sdk.request.area;

import com.taobao.android.detail.sdk.model.network.area.AreaInfoNewModel;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 获取商品上架区域信息新的描述
 *
 */
public class QuerySupportedAreaListRequestClient extends MtopRequestClient<QuerySupportedAreaListRequestParams, AreaInfoNewModel> {

    private static String API_NAME = "com.taobao.detail.arealist";
    private static final String API_VERSION = "1.0";

    public QuerySupportedAreaListRequestClient(QuerySupportedAreaListRequestParams mParamsModel,
                                               String ttid, MtopRequestListener<AreaInfoNewModel> requestListener) {
        super(mParamsModel, ttid, requestListener);
    }

    @Override
    protected String getApiName() {
        return API_NAME;
    }

    @Override
    protected String getApiVersion() {
        return API_VERSION;
    }

    @Override
    public void execute() {
        if (mRemoteBusiness != null) {
            // The result class passed here is the type onSuccess checks for, so the two must
            // change together.
            mRemoteBusiness.startRequest(QuerySupportedAreaListResult.class);
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object mtopContext) {
        // Without the instanceof check an unexpected response type would throw; here it becomes a
        // null payload instead.
        QuerySupportedAreaListResult queryResult = null;
        if (baseOutDo instanceof QuerySupportedAreaListResult) {
            queryResult = (QuerySupportedAreaListResult) baseOutDo;
        }
        // If the listener reference yields null, the parsed data is discarded silently.
        MtopRequestListener<AreaInfoNewModel> requestListener = mRequestListenerRef.get();
        if (requestListener != null) {
            // Both branches report success, so a listener receiving null cannot tell an unexpected
            // response from an empty one.
            if (queryResult != null) {
                requestListener.onSuccess(queryResult.getData());
            } else {
                //非请求陪本意，但不报错
                requestListener.onSuccess(null);
            }
        }
    }
}
