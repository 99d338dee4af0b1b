/*
 * Calls mtop.ju.user.collection.add, version 2.0, with ecode and a session required. It hands the
 * listener the RemindResult taken from the parsed response. execute is overridden to start the
 * request with RemindJhsResponse as the output class, which is the type onSuccess casts the data
 * to.
 */
package com.taobao.android.detail.sdk.request.jhs;

import com.taobao.android.detail.sdk.model.network.jhs.RemindJhsResponse;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RemindJhsRequestClient extends MtopRequestClient<RemindJhsRequestParams, RemindJhsResponse.RemindResult> {

    /*-----------------------------------------------
     |                     常量                       |
     ------------------------------------------------*/

    /**
     * api 名字
     */
    private static final String API_NAME    = "mtop.ju.user.collection.add";
    /**
     * api 版本
     */
    private static final String API_VERSION = "2.0";

    /*-----------------------------------------------
     |                     方法                      |
     -----------------------------------------------*/

    public RemindJhsRequestClient(RemindJhsRequestParams requestParams, String ttid,
                                  MtopRequestListener<RemindJhsResponse.RemindResult> requestListener) {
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

    /**
     * This replaces the base execute entirely and does not call super, and mRemoteBusiness is
     * dereferenced directly, so it must not be null.
     */
    @Override
    public void execute() {
        // 指定以 RemindJhsResponse 解析返回结果
        mRemoteBusiness.startRequest(RemindJhsResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object returnData) {
        // A null data still leads to onSuccess(null) rather than a skipped callback, so listeners
        // must handle a null result.
        RemindJhsResponse remindJhsResponse = null;
        if (data != null) {
            remindJhsResponse = (RemindJhsResponse) data;
        }
        MtopRequestListener<RemindJhsResponse.RemindResult> listener = mRequestListenerRef.get();

        // Nothing is delivered when the listener reference has been cleared.
        if (listener != null) {
            if (remindJhsResponse != null) {
                listener.onSuccess(remindJhsResponse.getData());
            } else {
                listener.onSuccess(null);
            }
        }
    }
}
