/*
 * Sends the com.taobao.mcl.fav.delcollect call, version 2.0, through the base MtopRequestClient.
 * It takes the same CollectionRequestParams as AddCollectionRequestClient and applies the same
 * ecode and session flags. A successful MtopResponse is forwarded as is to the listener.
 */
package com.taobao.android.detail.sdk.request.collection;

import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RemoveCollectionRequestClient extends MtopRequestClient<CollectionRequestParams, MtopResponse> {
    
    private static final String API_NAME = "com.taobao.mcl.fav.delcollect";
    private static final String API_VERSION = "2.0";
    
    public RemoveCollectionRequestClient(CollectionRequestParams params, String ttid, MtopRequestListener<MtopResponse> requestListener) {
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
        // The base configuration comes first, so the ecode and session flags set after it override
        // its values.
        super.configMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }
    
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // The listener is fetched when the callback arrives; a null result means the response is
        // ignored.
        MtopRequestListener<MtopResponse> requestListener = mRequestListenerRef.get();
        if(requestListener != null){
            requestListener.onSuccess(response);
        }
    }
    
}
