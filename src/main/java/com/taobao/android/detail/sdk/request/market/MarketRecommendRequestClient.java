/*
 * Sends a GET request for recommendation data and hands the parsed MarketRecommendData to the
 * registered listener. The overridden hooks set the API name, version and request flags, and set
 * GET on the remote business. sendRequest starts the call with MarketRecommendDataOutDo_ as the
 * response class, and onSuccess unwraps that object for the listener.
 */
package com.taobao.android.detail.sdk.request.market;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.boost.utils.RuntimeInfoUtils;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MarketRecommendRequestClient extends AbsMtopRequestClient<MarketRecommendRequestParams, MarketRecommendData> {

    private static final String TAG = "MarketRecommendRequestClient";

    @Override
    protected String getApiName() {
        return "mtop.taobao.weitao.venue.recommend.tbosimrec";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        super.setupMtopRequest(request);
        // This client turns needEcode off, while the bag price client turns it on; no session is
        // required in either case.
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }


    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object baseRequest) {
        // When outDo is null, the listener still receives onSuccess, with a null value.
        MarketRecommendDataOutDo_ result = null;
        if (outDo != null) {
            // The cast depends on sendRequest passing MarketRecommendDataOutDo_.class to
            // startRequest.
            result = (MarketRecommendDataOutDo_) outDo;
        }

        // The reference may return null; in that case the result is discarded without any
        // callback.
        MtopRequestListener<MarketRecommendData> marketRecommendRequestListener = mRequestListenerRef.get();
        if (marketRecommendRequestListener != null) {
            if (result != null) {
                marketRecommendRequestListener.onSuccess(result.getTypedData());
            } else {
                marketRecommendRequestListener.onSuccess(null);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(MarketRecommendDataOutDo_.class);

        // The runtime info collection runs only when isDebug returns true, after startRequest.
        if (RuntimeInfoUtils.isDebug()) {
            RuntimeInfoUtils.collectMtopRuntimeInfo();
        }
    }
}
