package com.taobao.business;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;

/**
 * Hears of the requests of a remote business: the parsed data on success, the result on error.
 */
public interface IRemoteBusinessRequestListener {

    void onSuccess(BaseRemoteBusiness business, Object context, int requestType, Object data);

    void onError(BaseRemoteBusiness business, Object context, int requestType, ApiID apiId, ApiResult result);
}
