/*
 * Receives a library HTTP response on completion, converts it with the shared converter and
 * forwards it to the wrapped callback. If either the callback or the converter is null, the
 * response is dropped without notice.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANAsyncCallback;
import com.alibaba.android.anynetwork.core.utils.ANLog;
import com.alibaba.android.fastnetwork.core.FNResponse;
import com.alibaba.android.fastnetwork.http.FNHttpResponse;
import com.alibaba.android.fastnetwork.http.IFNHttpAsyncCallback;

public class HttpAsyncCallbackProxy extends BaseAsyncCallbackProxy implements IFNHttpAsyncCallback {

    private static final String TAG = "HttpAsyncCallbackProxy";

    /**
     * 适用于fastnetwork的http异步返回类的代理封装
     *
     * @param networkAsyncCallback callback
     */
    public HttpAsyncCallbackProxy(IANAsyncCallback networkAsyncCallback, IFastNetworkConverter converter) {
        super(networkAsyncCallback, converter);
    }

    @Override
    public void onCallback(FNResponse response) {
        // The response must be non-null and an FNHttpResponse, because it is logged through
        // toString and then cast before conversion.
        if (mANCallback != null && mConverter != null) {
            ANResponse anResponse = null;
            ANLog.d(TAG, "FNResponse:" + response.toString());
            anResponse = mConverter.convertFNHttpResponse2ANResponse((FNHttpResponse) response);
            ANLog.d(TAG, "ANResponse:" + anResponse);
            mANCallback.onCallback(anResponse);
        }
    }
}
