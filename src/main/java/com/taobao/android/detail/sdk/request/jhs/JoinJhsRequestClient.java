/*
 * Calls the mtop API mtop.ju.group.join, version 5.0, through the shared MtopRequestClient flow.
 * The request is marked as needing ecode and a session, and the remote business is told to use
 * wua. On success the listener gets the raw MtopResponse rather than a parsed data object.
 */
package com.taobao.android.detail.sdk.request.jhs;

import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class JoinJhsRequestClient extends MtopRequestClient<JoinJhsRequestParams, MtopResponse> {

    /*-----------------------------------------------
     |                     常量                       |
     ------------------------------------------------*/

    /**
     * api 名字
     */
    private static final String API_NAME    = "mtop.ju.group.join";
    /**
     * api 版本
     */
    private static final String API_VERSION = "5.0";

    /*-----------------------------------------------
     |                     方法                      |
     -----------------------------------------------*/

    public JoinJhsRequestClient(
            JoinJhsRequestParams requestParams,
            String ttid,
            MtopRequestListener<MtopResponse> requestListener) {
        super(requestParams, ttid, requestListener);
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
    protected void configMtopRequest(MtopRequest mtopRequest) {
        // Base configuration runs first, so these flags are added on top of it.
        super.configMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void configRemoteBusiness(RemoteBusiness remoteBusiness) {
        // Base setup runs before wua is enabled, as with the request flags above.
        super.configRemoteBusiness(remoteBusiness);
        remoteBusiness.useWua();
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object returnData) {
        // The listener is read from a reference whose get can return null; when it does, the
        // result is dropped without a callback.
        MtopRequestListener<MtopResponse> listener = mRequestListenerRef.get();
        if (listener != null) {
            // data and returnData are ignored, so callers decode the response themselves.
            listener.onSuccess(response);
        }
    }
}
