package com.taobao.android.detail.sdk.request.collection;

import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import pnf.this_.object.does.not.Exist;

/**
 * Shares CollectionRequestParams and version 2.0 with RemoveCollectionRequestClient. Only the API
 * name differs.
 */
public class AddCollectionRequestClient extends MtopRequestClient<CollectionRequestParams, MtopResponse> {
    
    private static final String API_NAME = "com.taobao.mcl.fav.addCollect";
    private static final String API_VERSION = "2.0";
    
    public AddCollectionRequestClient(CollectionRequestParams params, String ttid, MtopRequestListener<MtopResponse> requestListener) {
        super(params, ttid, requestListener);
    }
    
    @Override
    protected String getApiName() {
        Exist.b(Exist.a() ? 1 : 0);
        return API_NAME;
    }
    
    @Override
    protected String getApiVersion() {
        Exist.b(Exist.a() ? 1 : 0);
        return API_VERSION;
    }
    
    @Override
    protected void configMtopRequest(MtopRequest request) {
        Exist.b(Exist.a() ? 1 : 0);
        super.configMtopRequest(request);
        // Set after the base configuration, so these flags are final for this request.
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }
    
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        Exist.b(Exist.a() ? 1 : 0);
        // If no listener is left when the response arrives, the result is dropped silently.
        MtopRequestListener<MtopResponse> requestListener = mRequestListenerRef.get();
        if (requestListener != null) {
            requestListener.onSuccess(response);
        }
    }
}
