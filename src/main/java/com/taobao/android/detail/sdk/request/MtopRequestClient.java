/*
 * Base class for mtop calls. The constructor builds an MtopRequest from the subclass's api name
 * and version and from the params' map, and lets subclasses adjust it. It then wraps the request
 * in a RemoteBusiness and registers itself as the listener. execute() starts the request and
 * cancel() stops it. Failures reach the listener through onError, and onSuccess is left for
 * subclasses.
 */
package com.taobao.android.detail.sdk.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop 请求基类：由参数生成请求，经 RemoteBusiness 发出，结果交给弱引用的 listener。
 * 子类给出 api 名和版本，并在 onSuccess 中把结果转换为 T。
 */
public abstract class MtopRequestClient<P extends MtopRequestParams, T> implements IRemoteBaseListener {

    protected WeakReference<MtopRequestListener<T>> mRequestListenerRef;
    protected RemoteBusiness mRemoteBusiness;
    protected P mParams;

    public MtopRequestClient(P params, String ttid, MtopRequestListener<T> requestListener) {
        mParams = params;
        // Only a weak reference is kept, so the caller must hold the listener strongly; if the
        // listener has been collected, results are dropped silently.
        mRequestListenerRef = new WeakReference<MtopRequestListener<T>>(requestListener);
        MtopRequest request = new MtopRequest();
        // getApiName and getApiVersion run inside the base constructor, before any subclass fields
        // are assigned, so implementations must not depend on those fields.
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
        Map<String, String> data = params != null ? params.toMap() : null;
        // If params or its map is null, neither dataParams nor the JSON data is set. Otherwise the
        // map is sent both as dataParams and as its JSON string.
        if (data != null) {
            request.dataParams = data;
            request.setData(JSONObject.toJSONString(data));
        }
        configMtopRequest(request);
        mRemoteBusiness = RemoteBusiness.build(request, ttid);
        configRemoteBusiness(mRemoteBusiness);
        mRemoteBusiness.registeListener(this);
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected void configMtopRequest(MtopRequest request) {
        // By default the request is sent without ecode and without a session; subclasses override
        // this hook to change that.
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    protected void configRemoteBusiness(RemoteBusiness remoteBusiness) {
    }

    public void execute() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.startRequest();
        }
    }

    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        MtopRequestListener<T> requestListener = mRequestListenerRef.get();
        if (requestListener != null) {
            requestListener.onFailure(response);
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        // System errors go to the same onFailure callback as business errors.
        onError(requestType, response, requestContext);
    }
}
