/*
 * Sends a GET request for O2O place data and gives the parsed QueryO2OData to the registered
 * listener. The overridden hooks set the API name, version and flags, and set GET on the remote
 * business. sendRequest starts the call with QueryO2ODataOutDo_ as the response class, and
 * onSuccess casts and unwraps that object for the listener.
 */
package com.taobao.android.detail.sdk.request.o2o;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.boost.utils.RuntimeInfoUtils;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class QueryO2ORequestClient extends AbsMtopRequestClient<QueryO2ORequestParams, QueryO2OData> {

    private static final String TAG = "QueryO2ORequestClient";


    @Override
    protected String getApiName() {
        return "mtop.place.wap.poi.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        super.setupMtopRequest(request);
        // Neither ecode nor session is requested, matching the recommend client.
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object baseRequest) {
        // A null outDo still triggers onSuccess on the listener, with a null value.
        QueryO2ODataOutDo_ result = null;
        if (outDo != null) {
            // This cast depends on QueryO2ODataOutDo_.class being the class given to startRequest.
            result = (QueryO2ODataOutDo_) outDo;
        }

        // If the reference returns null, the response is ignored and no callback runs.
        MtopRequestListener<QueryO2OData> queryO2ORequestListener = mRequestListenerRef.get();
        if (queryO2ORequestListener != null) {
            if (result != null) {
                queryO2ORequestListener.onSuccess(result.getTypedData());
            } else {
                queryO2ORequestListener.onSuccess(null);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(QueryO2ODataOutDo_.class);

        // Runtime info is gathered only when isDebug returns true, after the request has been
        // started.
        if (RuntimeInfoUtils.isDebug()) {
            RuntimeInfoUtils.collectMtopRuntimeInfo();
        }
    }
}
