/*
 * Sends the marketing-action request and passes the parsed action model on to a listener. The API
 * name and version come from the two overrides. execute starts the call and names
 * JhsMarkegingActionResult as the response type, and onSuccess unwraps that type for the listener.
 * The flow matches the marketing-list client and differs only in the API name and the model type.
 */
package com.taobao.android.detail.sdk.request.jhs.marketingaction;

import com.taobao.android.detail.sdk.model.network.jhs.JhsMarketingActionModel;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class JhsMarketingActionRequestClient extends MtopRequestClient<JhsMarketingActionRequestParams , JhsMarketingActionModel> {

    private static final String JHS_MARKETING_ACTION_API_NAME = "mtop.ju.detail.marketing.doaction";
    private static final String JHS_MARKETING_ACTION_API_VERSION = "1.0";

    public JhsMarketingActionRequestClient(JhsMarketingActionRequestParams requestParams,
                                 String ttid,
                                 MtopRequestListener<JhsMarketingActionModel> requestListener){
        super(requestParams,ttid,requestListener);
    }

    @Override
    protected String getApiName() {
        return JHS_MARKETING_ACTION_API_NAME;
    }

    @Override
    protected String getApiVersion() {
        return JHS_MARKETING_ACTION_API_VERSION;
    }

    @Override
    public void execute() {
        // With no mRemoteBusiness, nothing is sent and no callback comes from here.
        if(mRemoteBusiness != null){
            mRemoteBusiness.startRequest(JhsMarkegingActionResult.class);
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object retData) {
        JhsMarkegingActionResult result = null;
        if(data != null){
            // The cast relies on execute having named JhsMarkegingActionResult as the response
            // type.
            result = (JhsMarkegingActionResult) data;
        }


        // If the reference yields null, the parsed result is dropped without notice.
        MtopRequestListener<JhsMarketingActionModel> requestListener = mRequestListenerRef.get();
        if(requestListener != null){
            if(result != null){
                requestListener.onSuccess(result.getMarketingActionModel());
            } else {
                // An empty body is still reported as success, with a null model.
                requestListener.onSuccess(null);
            }
        }
    }
}
