/*
 * Sends a GET request for a bag price and passes the parsed MarketBagPrice to the registered
 * listener. The overridden hooks set the API name, version and request flags, and set GET on the
 * remote business. sendRequest starts the call with MarketBagPriceOutDo_ as the response class,
 * and onSuccess unwraps that object for the listener.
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

public class MarketBagPriceRequestClient extends AbsMtopRequestClient<MarketBagPriceRequestParams, MarketBagPrice> {

    private static final String TAG = "MarketBagPriceRequestClient";

    @Override
    protected String getApiName() {
        return "mtop.trade.queryBagPrice";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        super.setupMtopRequest(request);
        // Unlike the recommend and O2O clients, this request sets needEcode to true; all three
        // skip the session.
        request.setNeedEcode(true);
        request.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object baseRequest) {
        // A null outDo leaves result null, so the listener is still called, with null, rather than
        // skipped.
        MarketBagPriceOutDo_ result = null;
        if (outDo != null) {
            // The cast relies on sendRequest having named MarketBagPriceOutDo_ as the response
            // class.
            result = (MarketBagPriceOutDo_) outDo;
        }

        // The listener reference can return null; the response is then dropped and nobody is
        // notified.
        MtopRequestListener<MarketBagPrice> livePriceRequestListener = mRequestListenerRef.get();
        if (livePriceRequestListener != null) {
            if (result != null) {
                livePriceRequestListener.onSuccess(result.getTypedData());
            } else {
                livePriceRequestListener.onSuccess(null);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(MarketBagPriceOutDo_.class);

        // Runtime info is collected only when isDebug returns true, and only after the request has
        // been started.
        if (RuntimeInfoUtils.isDebug()) {
            RuntimeInfoUtils.collectMtopRuntimeInfo();
        }
    }
}
