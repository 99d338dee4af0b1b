/*
 * Sends the com.taobao.mcl.fav.addCollect call, version 2.0, through the base MtopRequestClient
 * using CollectionRequestParams. The request is marked as needing ecode and a session, and a
 * successful MtopResponse is passed unchanged to the listener.
 */
package com.taobao.android.detail.sdk.request.collection;

import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class AddCollectionRequestClient extends MtopRequestClient<CollectionRequestParams, MtopResponse> {
    
    private static final String API_NAME = "com.taobao.mcl.fav.addCollect";
    private static final String API_VERSION = "2.0";
    
    public AddCollectionRequestClient(CollectionRequestParams params, String ttid, MtopRequestListener<MtopResponse> requestListener) {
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
        // The base setup runs before the flags, so these two settings take precedence over its
        // own.
        super.configMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }
    
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // If the stored listener reference yields null at callback time, the success response is
        // silently discarded.
        MtopRequestListener<MtopResponse> requestListener = mRequestListenerRef.get();
        if (requestListener != null) {
            requestListener.onSuccess(response);
        }
    }
}
