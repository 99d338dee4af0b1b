/*
 * Sends the mtop.trade.addBag call, version 3.1. The base MtopRequestClient asks this subclass for
 * the API name and version, and lets it adjust the MtopRequest and the RemoteBusiness before the
 * request goes out. This class marks the request as needing ecode and a session, and sends it by
 * POST; on success the raw MtopResponse goes to the listener.
 */
package com.taobao.android.detail.sdk.request.cart;

import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class AddBagRequestClient extends MtopRequestClient<AddBagRequestParams, MtopResponse> {
    
    private static final String API_NAME = "mtop.trade.addBag";
    private static final String API_VERSION = "3.1";
    
    public AddBagRequestClient(AddBagRequestParams params, String ttid, MtopRequestListener<MtopResponse> requestListener) {
        super(params, ttid, requestListener);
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
    protected void configMtopRequest(MtopRequest request) {
        // The base setup runs first, so the two flags set after it win over anything it sets.
        super.configMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }
    
    @Override
    protected void configRemoteBusiness(RemoteBusiness remoteBusiness) {
        super.configRemoteBusiness(remoteBusiness);
        // This is set after the base configuration, so POST replaces whatever request method the
        // base chose.
        remoteBusiness.reqMethod(MethodEnum.POST);
    }
    
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // The listener is read from the stored reference at callback time; if it yields null, the
        // response is dropped and nothing else happens.
        MtopRequestListener<MtopResponse> requestListener = mRequestListenerRef.get();
        if (requestListener != null) {
            requestListener.onSuccess(response);
        }
    }
    
}
