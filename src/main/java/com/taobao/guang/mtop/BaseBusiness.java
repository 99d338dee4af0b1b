/*
 * Wraps the mtop RemoteBusiness client to run one request at a time, either asynchronously to a
 * registered listener or synchronously, returning the MtopResponse. Each start call stores the
 * request, cancels any earlier RemoteBusiness and builds a new one from the context and the
 * GuangConfig ttid. It passes itself as the request context, so callbacks can reach currentObj.
 * The listener must be registered before startRequest, because it is bound when the call is built.
 */
package com.taobao.guang.mtop;

import android.content.Context;

import com.taobao.guang.publish.utils.GuangConfig;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseBusiness {

    private Context mContext;
    private RemoteBusiness mRemoteBusiness;
    private IRemoteBaseListener mIRemoteListener;
    private MtopRequest mRequestDo;

    /**
     * Arbitrary object attached by the caller and reachable from callbacks through the request
     * context.
     */
    private Object currentObj;

    public Object getCurrentObj() {
        return currentObj;
    }

    public void setCurrentObj(Object currentObj) {
        this.currentObj = currentObj;
    }

    public BaseBusiness(Context context, IRemoteBaseListener listener) {
        mContext = context;
        mIRemoteListener = listener;
    }

    public BaseBusiness(Context context) {
        mContext = context;
    }

    /**
     * 异步请求
     */
    public void startRequest(MtopRequest requestDo, Class<?> clazz) {
        mRequestDo = requestDo;
        // Cancels the previous call before mRemoteBusiness is replaced, so only the latest request
        // is left running.
        cancelRequest();

        mRemoteBusiness = (RemoteBusiness) RemoteBusiness.build(mContext, requestDo, GuangConfig.getTtid())
                .registeListener(mIRemoteListener)
                .reqContext(this);

        mRemoteBusiness.startRequest(clazz);
    }

    /**
     * 取消业务
     */
    public void cancelRequest() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    /**
     * 监听器
     */
    public void registerListener(IRemoteBaseListener listener) {
        this.mIRemoteListener = listener;
    }


    /**
     * do data
     */
    public MtopRequest getRequest() {
        return mRequestDo;
    }

    /**
     * 同步请求
     */
    public MtopResponse startSyncRequest(MtopRequest requestDo) {
        mRequestDo = requestDo;
        cancelRequest();
        // No listener is registered here; the result is returned directly by syncRequest.
        mRemoteBusiness = (RemoteBusiness) RemoteBusiness.build(mContext, requestDo, GuangConfig.getTtid())
                .reqContext(this);
        return mRemoteBusiness.syncRequest();
    }
}
