/*
 * Builds an mtop request from the subclass's API name and version and from the params' map. It
 * sends the request through RemoteBusiness with this object registered as the listener, and passes
 * failures on to the caller's listener. Before sending, subclasses can adjust the request and the
 * RemoteBusiness through two empty hooks, and they can override how it is sent.
 */
package com.taobao.android.trade.boost.request.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop 请求基类：execute 时由参数生成请求并经 RemoteBusiness 发出，结果交给弱引用的 listener。
 * 子类给出 api 名和版本，并在 onSuccess 中转换结果。
 */
public abstract class AbsMtopRequestClient<P extends MtopRequestParams, T> implements IRemoteBaseListener {

    /**
     * Held weakly, so a callback is silently dropped if the listener has been garbage-collected
     * before the response arrives.
     */
    protected WeakReference<MtopRequestListener<T>> mRequestListenerRef;
    protected RemoteBusiness mRemoteBusiness;

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    public void execute(P params, MtopRequestListener<T> listener, String ttid) {
        mRequestListenerRef = new WeakReference<MtopRequestListener<T>>(listener);
        MtopRequest request = new MtopRequest();
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        // The params go out twice, as the dataParams map and as its JSON text; when params or its
        // map is null, neither is set.
        Map<String, String> data = params != null ? params.toMap() : null;
        if (data != null) {
            request.dataParams = data;
            request.setData(JSONObject.toJSONString(data));
        }
        // Runs after the API, version and data are set and before build, so an override can still
        // change any of them.
        setupMtopRequest(request);
        // Replaces any earlier RemoteBusiness, so cancel reaches only the request of the latest
        // execute.
        mRemoteBusiness = RemoteBusiness.build(request, ttid);
        setupRemoteBusiness(mRemoteBusiness);
        // Registered before sendRequest so that responses reach this object's callbacks.
        mRemoteBusiness.registeListener(this);
        sendRequest(mRemoteBusiness);
    }

    protected void setupMtopRequest(MtopRequest request) {
    }

    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
    }

    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest();
    }

    /**
     * Does nothing before the first execute.
     */
    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        // The listener is fetched only now, and the response is handed over as it is.
        MtopRequestListener<T> listener = mRequestListenerRef == null ? null : mRequestListenerRef.get();
        if (listener != null) {
            listener.onFailure(response);
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        // System errors take the same path as business errors.
        onError(requestType, response, requestContext);
    }
}
