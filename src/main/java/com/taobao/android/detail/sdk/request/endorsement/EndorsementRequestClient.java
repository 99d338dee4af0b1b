/*
 * Calls a fixed MTOP API name and version without encoding or session, and hands the parsed
 * endorsement to a listener. The base client calls the getters and configMtopRequest and owns
 * mRemoteBusiness and the listener reference. execute starts the request, and onSuccess builds the
 * model from the raw response bytes, ignoring baseOutDo.
 */
package com.taobao.android.detail.sdk.request.endorsement;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.network.endorsement.EndorsementModel;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Requests a shop's endorsement data for a seller.
 */
public class EndorsementRequestClient extends MtopRequestClient<EndorsementRequestParams, EndorsementModel> {

    private static final String API_NAME = "mtop.tmall.hk.seller.endorsement.getShopEndorsement";

    private static final String API_VERSION = "1.0";

    public EndorsementRequestClient(EndorsementRequestParams params, String ttId, MtopRequestListener<EndorsementModel> requestListener) {
        super(params, ttId, requestListener);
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
        super.configMtopRequest(mtopRequest);

        // These run after the base configuration, so they override whatever it set for both flags.
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
    }

    @Override
    public void execute() {
        mRemoteBusiness.startRequest(EndorsementModel.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object mtopContext) {
        EndorsementModel model = null;
        // The model is nested at data.result in the raw response body
        final JSONObject result = JSONObject.parseObject(new String(response.getBytedata()));
        if (result != null && result.containsKey("data")) {
            final JSONObject data = result.getJSONObject("data");
            if (data != null && data.containsKey("result")) {
                // For a body like {"data":{"result":{...}}}, the inner object is read back as text
                // and mapped to EndorsementModel. If "data" or "result" is missing, model stays
                // null.
                model = JSONObject.parseObject(data.getString("result"), EndorsementModel.class);
            }
        }
        // The listener may already be gone from its reference, so the callback is skipped. A live
        // listener gets onSuccess even when model is null.
        final MtopRequestListener<EndorsementModel> listener = mRequestListenerRef.get();
        if (listener != null) {
            listener.onSuccess(model);
        }
    }

}
