/*
 * Fetches the supported-area list from a remote API and delivers the parsed area model to a
 * listener. It reuses the same parameter and result types as QuerySupportedAreaListRequestClient
 * and differs only in the API name. The constructor hands params, ttid and listener to the base
 * class, and execute starts the call and names QuerySupportedAreaListResult as the parse target.
 * onSuccess then unwraps that result.
 */
package com.taobao.android.detail.sdk.request.area;

import com.taobao.android.detail.sdk.model.network.area.AreaInfoNewModel;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class QueryCSupportedAreaListRequestClient extends MtopRequestClient<QuerySupportedAreaListRequestParams, AreaInfoNewModel> {

    private static final String API_NAME = "com.taobao.detail.c.arealist";
    private static final String API_VERSION = "1.0";

    public QueryCSupportedAreaListRequestClient(QuerySupportedAreaListRequestParams paramsModel,
                                               String ttid, MtopRequestListener<AreaInfoNewModel> requestListener) {
        super(paramsModel, ttid, requestListener);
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
        // With no remote business object set up, execute does nothing and the listener is never
        // called.
        if (mRemoteBusiness != null) {
            mRemoteBusiness.startRequest(QuerySupportedAreaListResult.class);
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object mtopContext) {

        // Casting only after the instanceof check means a response of any other type yields null
        // data instead of a ClassCastException.
        QuerySupportedAreaListResult queryResult = null;
        if (baseOutDo instanceof QuerySupportedAreaListResult) {
            queryResult = (QuerySupportedAreaListResult) baseOutDo;
        }
        // The listener is read through a reference, so if it returns null the result is dropped
        // without notice.
        MtopRequestListener<AreaInfoNewModel> requestListener = mRequestListenerRef.get();
        if (requestListener != null) {
            // Either way the listener's onSuccess runs, so listeners must accept null data.
            if (queryResult != null) {
                requestListener.onSuccess(queryResult.getData());
            } else {
                //非请求陪本意，但不报错
                requestListener.onSuccess(null);
            }
        }
    }
}
