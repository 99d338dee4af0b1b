/*
 * Requests that a contract phone number be pre-held. The constructor stores the parameters,
 * configures a fresh MtopRequest, wraps it in a RemoteBusiness built with the ttid, and configures
 * that wrapper. execute() then starts the call and asks for the reply to be parsed as
 * PreholdingPhoneNumberResult. onSuccess unwraps that result's data for the listener. The
 * constructor sets mRemoteBusiness, so it must finish before execute() is called.
 */
package com.taobao.android.detail.sdk.request.contractphone;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.network.contractphone.PreholdingPhoneNumber;
import com.taobao.android.detail.sdk.model.network.contractphone.PreholdingPhoneNumberResult;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 合约价格号码预占的请求Client
 *
 */
public class PreholdingPhoneNumberClient extends MtopRequestClient<PreholdingPhoneNumberRequestParams, PreholdingPhoneNumber> {

    private static final String mApiName = "mtop.com.alicom.wtt.trade.WttItemDetail.preUseNum2";

    private static final String mApiVersion = "1.0";

    public PreholdingPhoneNumberClient(PreholdingPhoneNumberRequestParams requestParams,
                                       String ttid, MtopRequestListener<PreholdingPhoneNumber> requestListener) {
        super(requestParams, ttid, requestListener);

        // configMtopRequest runs on the request before RemoteBusiness.build receives it, so the
        // wrapper is built around the already configured request.
        MtopRequest mtopRequest = new MtopRequest();
        configMtopRequest(mtopRequest);

        mRemoteBusiness = RemoteBusiness.build(mtopRequest, ttid);
        configRemoteBusiness(mRemoteBusiness);
    }

    @Override
    protected String getApiName() {
        return mApiName;
    }

    @Override
    protected String getApiVersion() {
        return !TextUtils.isEmpty(mApiVersion) ? mApiVersion : "1.0";
    }

    @Override
    public void execute() {
        // The class passed here must match the cast in onSuccess; changing only one of them makes
        // that cast fail at runtime.
        mRemoteBusiness.startRequest(PreholdingPhoneNumberResult.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse,
                          BaseOutDo baseOutDo, Object o) {
        // A null body does not suppress the callback: the listener is still called, with
        // onSuccess(null).
        PreholdingPhoneNumberResult result = baseOutDo != null ? (PreholdingPhoneNumberResult) baseOutDo : null;

        // If the reference yields no listener, the response is discarded with no callback.
        MtopRequestListener<PreholdingPhoneNumber> listener = mRequestListenerRef.get();
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result.getData());
            } else {
                listener.onSuccess(null);
            }
        }
    }
}
