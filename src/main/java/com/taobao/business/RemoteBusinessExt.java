/*
 * Runs asynchronous API calls through ApiProxy or CombineApiProxy, stores each call's proxy and
 * in-flight status by its ApiID, and turns results into listener callbacks. Each startRequest
 * overload ends in a body that builds an ApiContextWrapper, starts the call with this object as
 * listener, stores the proxy and marks the id REQUESTING. Results enter through onDataArrive, are
 * wrapped with the saved context, then either posted to the main-looper handler or handled on the
 * arriving thread, and split into onSuccess or onError for the listener. cancelRequest and
 * retryRequest only act on ids whose proxy startRequest stored.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.CombineApiProxy;
import android.taobao.apirequest.IApiProxy;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

import java.util.HashMap;

/**
 * 拓展的远程业务基类，支持CombineApiProxy，可以方便进行批请求
 *
 */
public class RemoteBusinessExt extends BaseRemoteBusiness implements MultiTaskAsyncDataListener {

    /**
     * Holds only ids that were started or retried; an id missing from it reads as FINISHED.
     */
    protected HashMap<ApiID, RequestStatus> mRequestStatusMap = new HashMap<ApiID, RequestStatus>();
    /**
     * Keeps the proxy that issued each id so cancel and retry can reach it; entries are removed
     * only by cancelRequest and cleared by destroy.
     */
    protected HashMap<ApiID, IApiProxy> mApiProxyMap = new HashMap<ApiID, IApiProxy>();

    public RemoteBusinessExt(Application app) {
        super(app);
    }

    public void destroy() {
        // The maps are emptied before the base drops the listener and handler, so later cancel or
        // retry calls find no proxy and return.
        if (mRequestStatusMap != null) {
            mRequestStatusMap.clear();
        }
        if (mApiProxyMap != null) {
            mApiProxyMap.clear();
        }
        super.destroy();
    }

    @Override
    public void cancelRequest(ApiID apiId) {
        setRequestStatus(apiId, RequestStatus.FINISHED);
        IApiProxy apiProxy = mApiProxyMap.get(apiId);
        if (apiProxy == null) {
            return;
        }
        // Both entries are dropped before the proxy is told to cancel, so getRequestStatus reports
        // FINISHED for this id from now on.
        mApiProxyMap.remove(apiId);
        mRequestStatusMap.remove(apiId);
        apiProxy.cancelApiCall(apiId);
    }

    @Override
    public void retryRequest(ApiID apiId) {
        // Retry works only for ids whose proxy is still stored, that is, started here and not
        // cancelled or cleared by destroy.
        IApiProxy apiProxy = mApiProxyMap.get(apiId);
        if (apiProxy == null) {
            return;
        }
        // Status is set to REQUESTING before the proxy resends, so a caller checking right after
        // sees the call as in flight.
        setRequestStatus(apiId, RequestStatus.REQUESTING);
        apiProxy.asyncRetryApiCall(apiId);
    }

    public RequestStatus getRequestStatus(ApiID apiId) {
        // An id never started, or removed by cancelRequest, yields FINISHED rather than null.
        if (mRequestStatusMap.containsKey(apiId)) {
            return mRequestStatusMap.get(apiId);
        } else {
            return RequestStatus.FINISHED;
        }
    }

    protected void setRequestStatus(ApiID apiId, RequestStatus requestStatus) {
        // Only REQUESTING is stored; any other value leaves the map as it is.
        if (requestStatus == RequestStatus.REQUESTING) {
            mRequestStatusMap.put(apiId, requestStatus);
        } else if (requestStatus == RequestStatus.FINISHED) {
        }
    }

    /**
     * The shorter overloads fill in defaults and forward: an empty ttid here, null ttid elsewhere,
     * PARALLEL mode, and null url and context where not given.
     */
    protected ApiID startRequest(String url, Object context, int requestType, Object requestDo, Class<?> responseDo) {
        return startRequest(url, context, requestType, requestDo, responseDo, "");
    }

    protected ApiID startRequest(String url, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 String ttid) {
        return startRequest(url, context, requestType, requestDo, responseDo, RequestMode.PARALLEL, ttid);
    }

    protected ApiID startRequest(Object context, int requestType, Object requestDo, Class<?> responseDo) {
        return startRequest(context, requestType, requestDo, responseDo, null);
    }

    protected ApiID startRequest(Object context, int requestType, Object requestDo, Class<?> responseDo, String ttid) {
        return startRequest(null, context, requestType, requestDo, responseDo, RequestMode.PARALLEL, ttid);
    }

    protected ApiID startRequest(int requestType, Object requestDo, Class<?> responseDo) {
        return startRequest(requestType, requestDo, responseDo, null);
    }

    protected ApiID startRequest(int requestType, Object requestDo, Class<?> responseDo, String ttid) {
        return startRequest(null, null, requestType, requestDo, responseDo, RequestMode.PARALLEL, ttid);
    }

    protected ApiID startRequest(String url, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode) {
        return startRequest(url, context, requestType, requestDo, responseDo, mode, null, null);
    }

    protected ApiID startRequest(String url, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode, String ttid) {
        return startRequest(url, context, requestType, requestDo, responseDo, mode, null, ttid);
    }

    protected ApiID startRequest(String url, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode, String sid, String ttid) {
        // The proxy is built with this wrapper, and onDataArrive later casts its context argument
        // back to ApiContextWrapper to read these fields.
        ApiContextWrapper apicontext = new ApiContextWrapper();
        ApiProxy apiProxy = new ApiProxy(apicontext);
        apicontext.requestDo = requestDo;
        apicontext.context = context;
        apicontext.requestType = requestType;
        ApiID apiID;
        if (mode == RequestMode.SERIAL) {
            // Passing this as the listener argument routes results to onDataArrive and progress to
            // onProgress; a fresh default ApiProperty is used.
            apiID = apiProxy.asyncApiCall(url, requestDo, responseDo, this, new ApiProperty(), null, sid, ttid);
        } else {
            apiID = apiProxy.asyncApiCall(url, requestDo, responseDo, this, new ApiProperty(), null, sid, ttid);
        }
        // The id comes from the proxy, so it can only be stored once asyncApiCall returns.
        apicontext.apiId = apiID;
        // Registering the proxy and status under the returned id is what lets cancelRequest,
        // retryRequest and getRequestStatus find this call.
        mApiProxyMap.put(apiID, apiProxy);
        setRequestStatus(apiID, RequestStatus.REQUESTING);
        return apiID;
    }

    protected ApiID startRequest(String url, ApiProxy apiProxy, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode) {
        return startRequest(url, apiProxy, context, requestType, requestDo, responseDo, mode, null);
    }

    /**
     * Reuses a caller-supplied ApiProxy, replacing its context with a new wrapper; sid is passed
     * as null on this path.
     */
    protected ApiID startRequest(String url, ApiProxy apiProxy, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode, String ttid) {
        ApiContextWrapper apicontext = new ApiContextWrapper();
        apiProxy.setApicontext(apicontext);
        apicontext.requestDo = requestDo;
        apicontext.context = context;
        apicontext.requestType = requestType;
        ApiID apiID;
        if (mode == RequestMode.SERIAL) {
            apiID = apiProxy.asyncApiCall(url, requestDo, responseDo, this, new ApiProperty(), null, null, ttid);
        } else {
            apiID = apiProxy.asyncApiCall(url, requestDo, responseDo, this, new ApiProperty(), null, null, ttid);
        }
        apicontext.apiId = apiID;
        mApiProxyMap.put(apiID, apiProxy);
        setRequestStatus(apiID, RequestStatus.REQUESTING);
        return apiID;
    }

    protected ApiID startRequest(String url, ApiProperty apiProperty, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode) {
        return startRequest(url, apiProperty, context, requestType, requestDo, responseDo, mode, null);
    }

    protected ApiID startRequest(String url, ApiProperty apiProperty, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode, String ttid) {
        return startRequest(url, apiProperty, context, requestType, requestDo, responseDo, mode, null, ttid);
    }

    /**
     * Same as the default body but with the caller's ApiProperty instead of a fresh one.
     */
    protected ApiID startRequest(String url, ApiProperty apiProperty, Object context, int requestType, Object requestDo, Class<?> responseDo,
                                 RequestMode mode, String sid, String ttid) {
        ApiContextWrapper apicontext = new ApiContextWrapper();
        ApiProxy apiProxy = new ApiProxy(apicontext);
        apicontext.requestDo = requestDo;
        apicontext.context = context;
        apicontext.requestType = requestType;
        ApiID apiID;
        if (mode == RequestMode.SERIAL) {
            apiID = apiProxy.asyncApiCall(url, requestDo, responseDo, this, apiProperty, null, sid, ttid);
        } else {
            apiID = apiProxy.asyncApiCall(url, requestDo, responseDo, this, apiProperty, null, sid, ttid);
        }
        apicontext.apiId = apiID;
        mApiProxyMap.put(apiID, apiProxy);
        setRequestStatus(apiID, RequestStatus.REQUESTING);
        return apiID;
    }

    protected ApiID startRequest(CombineApiProxy apiProxy, ApiProperty property, int requestType, RequestMode mode) {
        return startRequest(apiProxy, property, requestType, mode, null);
    }

    /**
     * Batch variant: the combine proxy's own context is moved into the new wrapper's context
     * field, and the wrapper replaces it on the proxy, so listeners get the original context back.
     */
    protected ApiID startRequest(CombineApiProxy apiProxy, ApiProperty property, int requestType, RequestMode mode, String ttid) {
        ApiContextWrapper apicontext = new ApiContextWrapper();
        // A batch has no single request object, so requestDo stays null.
        apicontext.requestDo = null;
        apicontext.context = apiProxy.getContext();
        apicontext.requestType = requestType;
        apiProxy.setContext(apicontext);
        ApiID apiID = apiProxy.asyncApiCall(ttid);
        apicontext.apiId = apiID;
        mApiProxyMap.put(apiID, apiProxy);
        setRequestStatus(apiID, RequestStatus.REQUESTING);
        return apiID;
    }

    /**
     * Progress updates are ignored.
     */
    public void onProgress(Object context, String data, int now, int total) {
    }

    /**
     * 是否同步，默认是，若是异步则在调用onDataArrive的线程直接回调listener
     */
    private boolean mSynchronization = true;

    /**
     * false makes onDataArrive run the success or error path on its own calling thread instead of
     * posting to the main-looper handler.
     */
    public void setSynchronization(boolean synchronization) {
        mSynchronization = synchronization;
    }

    public void onDataArrive(final Object context, final ApiResult apiResult) {
        // A null handler means destroy has run, so late results are dropped before any listener is
        // touched.
        if (mHandler == null) {
            return;
        }

        // The cast expects the wrapper set in startRequest; a null context leaves REQ_TYPE_INVALID
        // and a null id, payload and caller context.
        ApiContextWrapper apicontext = (ApiContextWrapper) context;
        Object requestDo = null;
        ApiID apiid = null;
        int requestType = REQ_TYPE_INVALID;
        Object contextObj = null;
        if (apicontext != null) {
            requestDo = apicontext.requestDo;
            apiid = apicontext.apiId;
            requestType = apicontext.requestType;
            contextObj = apicontext.context;
        }

        // A null result is logged and dropped, so the listener gets neither callback and the id
        // stays REQUESTING in the status map.
        if (apiResult == null) {
            TaoLog.Loge(getClass().getName(), "onDataArrive apiResult == null.");
            return;
        }

        MessageWrapper messageWrapper = new MessageWrapper(requestDo, apiid, requestType, contextObj, apiResult);
        // By default the wrapper travels as msg.obj with what set to MSG_RQS_ARRIVED, and
        // handleMessage picks it up on the main looper.
        if (mSynchronization) {
            Message msg = Message.obtain();
            msg.what = MSG_RQS_ARRIVED;
            msg.obj = messageWrapper;
            mHandler.sendMessage(msg);
        } else {
            processMessageWrapper(messageWrapper);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every branch returns true, so messages are treated as consumed; empty or foreign
        // messages are just ignored.
        if (mHandler == null || msg.obj == null || !(msg.obj instanceof MessageWrapper)) {
            return true;
        }

        MessageWrapper messageWrapper = (MessageWrapper) msg.obj;

        // With no listener registered the result is dropped after the status update.
        if (mRequestListener == null) {
            setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);
            return true;
        }

        if (msg.what == MSG_RQS_ARRIVED) {
            processMessageWrapper(messageWrapper);
        }

        return true;
    }

    private void processMessageWrapper(MessageWrapper messageWrapper) {
        // Transport success and API success are checked in turn and failing either goes to
        // onError; for example isSuccess true with isApiSuccess false still calls onError.
        if (true == messageWrapper.apiResult.isSuccess()) {
            if (messageWrapper.apiResult.isApiSuccess()) {
                onSuccess(messageWrapper);
            } else {
                onError(messageWrapper);
            }
        } else {
            onError(messageWrapper);
        }
    }

    /**
     * Logs the error code, description and HTTP result code, then hands the whole ApiResult to the
     * listener.
     */
    protected void onError(MessageWrapper messageWrapper) {
        setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);

        if (mRequestListener != null) {
            TaoLog.Logi(getClass().getName(), "onError errorCode = " + messageWrapper.apiResult.errCode + " errorDesc = " + messageWrapper.apiResult.errDescription
                    + " httpResultCode = " + messageWrapper.apiResult.resultCode);
            mRequestListener.onError(this, messageWrapper.context, messageWrapper.requestType, messageWrapper.apiId, messageWrapper.apiResult);
        }
    }

    /**
     * Only apiResult.data reaches the listener, not the full result or the request id.
     */
    protected void onSuccess(MessageWrapper messageWrapper) {
        setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);

        if (mRequestListener != null) {
            TaoLog.Logi(getClass().getName(), "onSuccess requestType = " + messageWrapper.requestType);
            mRequestListener.onSuccess(this, messageWrapper.context, messageWrapper.requestType, messageWrapper.apiResult.data);
        }
    }
}
