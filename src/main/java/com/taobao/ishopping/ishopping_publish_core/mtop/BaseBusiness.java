/*
 * Runs mtop requests for one Context through a RemoteBusiness. startRequest sends an asynchronous
 * call that reports to the registered listener. startSyncRequest blocks and returns the
 * MtopResponse. Both first cancel whatever request this object started before. The listener is
 * read when the request is built, so registerListener must come before startRequest to take
 * effect.
 */
package com.taobao.ishopping.ishopping_publish_core.mtop;

import android.content.Context;

import com.taobao.ishopping.ishopping_publish_core.PublishConfig;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseBusiness {
    private Context mContext;//请求所在的上下文
    private RemoteBusiness mRemoteBusiness;
    private IRemoteBaseListener mIRemoteListener;//mtop请求监听器
    private MtopRequest mRequestDo;//mtop请求对象
    /**
     * Arbitrary object kept next to the request; this class only stores and returns it.
     */
    private Object currentObj;

    public Object getCurrentObj() {
        return currentObj;
    }

    public void setCurrentObj(Object currentObj) {
        this.currentObj = currentObj;
    }

    //需要传入上下文，以及请求完成后的网络监听器
    public BaseBusiness(Context context, IRemoteBaseListener listener) {
        this.mContext = context;
        this.mIRemoteListener = listener;
    }

    public BaseBusiness(Context context) {
        this.mContext = context;
    }

    public void startRequest(MtopRequest requestDo, Class<?> cls) {
        mRequestDo = requestDo;
        // Cancels the previous call before mRemoteBusiness is replaced; afterwards the old request
        // could no longer be reached to cancel it.
        cancelRequest();

        // This object is handed to the library as request context, and the current listener is
        // bound at build time.
        mRemoteBusiness = (RemoteBusiness) RemoteBusiness.build(mContext, requestDo, PublishConfig.getTtid()).registeListener(this.mIRemoteListener).reqContext(this);
        mRemoteBusiness.startRequest(cls);
    }

    public void cancelRequest() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    public void registerListener(IRemoteBaseListener listener) {
        mIRemoteListener = listener;
    }


    public MtopRequest getRequest() {
        return mRequestDo;
    }

    public MtopResponse startSyncRequest(MtopRequest requestDo) {
        mRequestDo = requestDo;
        cancelRequest();
        // No listener is registered here; the outcome comes back only as the return value.
        mRemoteBusiness = (RemoteBusiness) RemoteBusiness.build(mContext, requestDo, PublishConfig.getTtid()).reqContext(this);
        return mRemoteBusiness.syncRequest();
    }

}
