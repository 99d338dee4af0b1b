/*
 * Sends the marketing-list request and passes the parsed model on to a listener. The two overrides
 * supply the API name and version. execute starts the call and names JhsMarkegingResult as the
 * type to build from the response. onSuccess then unwraps that type's model for the listener.
 */
package com.taobao.android.detail.sdk.request.jhs.marketing;

import com.taobao.android.detail.sdk.model.network.jhs.JhsMarketingListModel;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class JhsMarketingRequestClient extends MtopRequestClient<JhsMarketingRequestParams , JhsMarketingListModel> {

    private static final String JHS_MARKETING_API_NAME = "mtop.ju.detail.marketing.get";
    private static final String JHS_MARKETING_API_VERSION = "1.0";

    public JhsMarketingRequestClient(JhsMarketingRequestParams requestParams,
                                 String ttid,
                                 MtopRequestListener<JhsMarketingListModel> requestListener){
        super(requestParams,ttid,requestListener);
    }

    @Override
    protected String getApiName() {
        return JHS_MARKETING_API_NAME;
    }

    @Override
    protected String getApiVersion() {
        return JHS_MARKETING_API_VERSION;
    }

    @Override
    public void execute() {
        // When mRemoteBusiness is null, execute does nothing, and no callback comes from this
        // method.
        if(mRemoteBusiness != null){
            mRemoteBusiness.startRequest(JhsMarkegingResult.class);
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object retData) {
        JhsMarkegingResult result = null;
        if(data != null){
            // The cast relies on execute having passed JhsMarkegingResult to startRequest as the
            // response type.
            result = (JhsMarkegingResult) data;
        }


        // If the reference gives back null, the result is dropped without notice.
        MtopRequestListener<JhsMarketingListModel> requestListener = mRequestListenerRef.get();
        if(requestListener != null){
            if(result != null){
                requestListener.onSuccess(result.getMarketingListModel());
            } else {
                // A missing body is still reported as success, so listeners must accept a null
                // model.
                requestListener.onSuccess(null);
            }
        }
    }
}
