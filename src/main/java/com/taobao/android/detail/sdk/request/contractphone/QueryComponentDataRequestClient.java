/*
 * Fetches component data for an item. The constructor configures an MtopRequest, wraps it in a
 * RemoteBusiness for the ttid, and stores that wrapper for execute(). execute() then starts the
 * call, asking for the reply as FetchComponentResult. onSuccess passes that result's
 * FetchComponentData to the listener, or null when no body came back. execute() relies on
 * mRemoteBusiness, which only the constructor assigns.
 */
package com.taobao.android.detail.sdk.request.contractphone;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.network.contractphone.FetchComponentData;
import com.taobao.android.detail.sdk.model.network.contractphone.FetchComponentResult;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 获取组件数据的RequestClient
 *
 */
public class QueryComponentDataRequestClient extends MtopRequestClient<QueryComponentDataRequestParams, FetchComponentData> {

    private static final String mApiName = "mtop.alitj.detail.fetchComponentData";

    private static final String mApiVersion = "1.0";

    public QueryComponentDataRequestClient(QueryComponentDataRequestParams requestParams,
                                           String ttid, MtopRequestListener<FetchComponentData> requestListener) {
        super(requestParams, ttid, requestListener);

        MtopRequest mtopRequest = new MtopRequest();
        // The request is configured first and then given to RemoteBusiness.build, so the wrapper
        // receives it after configMtopRequest has run.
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
        // FetchComponentResult here is the type that onSuccess casts baseOutDo to, so the two must
        // be changed together.
        mRemoteBusiness.startRequest(FetchComponentResult.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse,
                          BaseOutDo baseOutDo, Object o) {
        // When baseOutDo is null, result stays null and the else branch below reports
        // onSuccess(null).
        FetchComponentResult result = baseOutDo != null ? (FetchComponentResult) baseOutDo : null;

        // A listener that the reference no longer yields gets no call, and the response is lost.
        MtopRequestListener<FetchComponentData> listener = mRequestListenerRef.get();
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result.getData());
            } else {
                listener.onSuccess(null);
            }
        }
    }
}
