/*
 * Adapts mtop remote-call callbacks so that subclasses receive them through two abstract hooks,
 * each handed to AmpSdkUtil.doBackGroundTask inside an AmpRunnable. onSuccess forwards to
 * onSuccessed, while onError and onSystemError both forward to onFailed, so subclasses handle
 * every kind of failure in one method. An identity string can be attached and read back.
 */
package com.taobao.tao.amp.datasource.innerlistener;

import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class AmpMtopRemoteListener implements IRemoteBaseListener {
    /**
     * Caller-supplied tag; this class only stores and returns it, and none of the callbacks read
     * it.
     */
    private String mIdentity;

    public void setIdentity(String identity) {
        mIdentity = identity;
    }
    public String getIdentity() {
        return mIdentity;
    }
    @Override
    public void onSuccess(final int requestType, final MtopResponse response,
                          final BaseOutDo pojo, final Object requestContext) {
        // The parameters are final so the anonymous runnable can capture them; the subclass hook
        // runs only when the runnable's execute is invoked.
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                onSuccessed(requestType, response, pojo, requestContext);
            }
        });
    }
    @Override
    public void onError(final int requestType, final MtopResponse response, final Object requestContext) {
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                onFailed(requestType, response, requestContext);
            }
        });
    }

    public abstract void onSuccessed(int requestType, MtopResponse response,
                                   BaseOutDo pojo, Object requestContext);
    public abstract void onFailed(int requestType,MtopResponse response,
                                 Object requestContext);

    /**
     * System errors are not told apart from business errors: subclasses get the same onFailed call
     * that onError produces.
     */
    @Override
    public void onSystemError(final int requestType, final MtopResponse response, final Object requestContext) {
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                onFailed(requestType, response, requestContext);
            }
        });
    }
}
