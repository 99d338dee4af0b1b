/*
 * Sends the item-detail purchase-rights query to mtop.order.queryOrderService, version 3.1, and
 * hands the decoded RightListModel to a listener. The request is built from the params, ttid and
 * listener passed to the superclass. execute starts it with RightListResult as the response class,
 * and onSuccess casts the returned object back to that type and unwraps its model.
 */
package com.taobao.android.detail.sdk.request.rights;

import com.taobao.android.detail.sdk.model.network.right.RightListModel;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 商品详情购买权益请求
 */
public class RightListRequestClient extends MtopRequestClient<RightListRequestParams, RightListModel> {

    private static final String API_NAME = "mtop.order.queryOrderService";

    private static final String API_VERSION = "3.1";

    public RightListRequestClient(RightListRequestParams params, String ttid, MtopRequestListener<RightListModel> requestListener) {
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
    public void execute() {
        // If no remote business exists, no request is started, so no callback follows.
        if (mRemoteBusiness != null){
        	// onSuccess relies on this class to cast bizOutDataObject, so change both together.
        	mRemoteBusiness.startRequest(RightListResult.class);
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo bizOutDataObject, Object context) {
        RightListResult result = null;
        if (bizOutDataObject != null) {
            result = (RightListResult) bizOutDataObject;
        }
        // If the listener reference has been cleared, the response is dropped.
        MtopRequestListener<RightListModel> requestListener = mRequestListenerRef.get();
        if (requestListener != null) {
            if (result != null) {
                requestListener.onSuccess(result.getRightListData());
            } else {
                // A missing body still reaches the listener as null, so listeners must handle
                // null.
                requestListener.onSuccess(null);
            }
        }
    }
}
