/*
 * Sends a user's size edit to the mysize editSizeInfo API, version 1.0, and passes the raw
 * MtopResponse to a listener. setupMtopRequest turns ecode off and session on, and
 * setupRemoteBusiness switches to GET. sendRequest starts the call with no response class and, in
 * debug builds, then collects mtop runtime info.
 */
package com.taobao.android.detail.sdk.request.size;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.boost.utils.RuntimeInfoUtils;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class TBEditSizeClient extends AbsMtopRequestClient<TBEditSizeParams, MtopResponse> {

    private static final String TAG = "TBEditSizeClient";

    @Override
    protected String getApiName() {
        return "mtop.mysize.MysizeUserDataService4TBApp.editSizeInfo";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        // The superclass setup runs first, so the two flags set below are applied after it.
        super.setupMtopRequest(request);
        request.setNeedEcode(false);
        request.setNeedSession(true);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // No output class is given, so onSuccess ignores baseOutDo and forwards the whole
        // response.
        remoteBusiness.startRequest();
        boolean debug = RuntimeInfoUtils.isDebug();
        if (debug) {
            RuntimeInfoUtils.collectMtopRuntimeInfo();
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        MtopRequestListener<MtopResponse> listener = mRequestListenerRef.get();
        // If the listener reference has been cleared, the response is dropped.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
