/*
 * Bridges mtop callbacks for a group operation to a MessageGroupOperationListener, running each
 * delivery through AmpSdkUtil.doBackGroundTask. Both error callbacks wrap the response and request
 * context in a MessageGroupOperation marked unsuccessful. The success callback defers to the
 * subclass's onProcessResult, and the returned object selects onGroupOperationSuccess or
 * onGroupOperationFailed. A null listener suppresses every delivery.
 */
package com.taobao.tao.amp.datasource.innerlistener;

import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class InnerGroupOperationRemoteListener implements IRemoteBaseListener {
    private static final String TAG = "amp_sdk:InnerGroupOperationRemoteListener";

    /**
     * Not final and checked only inside the scheduled runnable, so the value it holds at execution
     * time controls delivery.
     */
    MessageGroupOperationListener mListener;
    public InnerGroupOperationRemoteListener(MessageGroupOperationListener listener) {
        mListener = listener;
    }

    @Override
    public void onError(final int requestType, final MtopResponse response,
                        final Object requestContext) {
        // Runs before the task is scheduled; a null response is written as "null" so toString is
        // never called on null.
        AmpLog.Loge(TAG, response != null ? response.toString() : "null");
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                if(mListener != null){
                    // The listener gets the response and context through this object, with the
                    // message taken from getErrorMsg after setMtopResponse.
                    MessageGroupOperation result = new MessageGroupOperation();
                    result.setMtopResponse(response);
                    result.setContext(requestContext);
                    result.setSuccess(false);
                    mListener.onGroupOperationFailed(requestType, result.getErrorMsg(), result);
                }
            }
        });

    }

    @Override
    public void onSuccess(final int requestType, final MtopResponse response,
                          final BaseOutDo pojo, final Object requestContext) {
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                if(mListener != null){
                    MessageGroupOperation result =  onProcessResult(requestType, response, pojo, requestContext);
                    // Failure covers both cases: a null result gives
                    // onGroupOperationFailed(requestType, null, null), while an unsuccessful
                    // result supplies its own message and itself.
                    if( result == null || !result.isSuccess()){
                        mListener.onGroupOperationFailed(requestType,
                                result == null ? null : result.getErrorMsg(), result);
                    }else{
                        mListener.onGroupOperationSuccess(requestType, result);
                    }
                }
            }
        });
    }

    @Override
    public void onSystemError(final int requestType, final MtopResponse response, final Object requestContext) {
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                if(mListener != null){
                    // Same failed result as the onError path, without the log line.
                    MessageGroupOperation result = new MessageGroupOperation();
                    result.setMtopResponse(response);
                    result.setContext(requestContext);
                    result.setSuccess(false);
                    mListener.onGroupOperationFailed(requestType, result.getErrorMsg(), result);
                }
            }
        });
    }

    /**
     * Implementations decide success by what they return; null or an unsuccessful result is
     * reported as a failure.
     */
    public abstract MessageGroupOperation onProcessResult(int requestType, final MtopResponse response,
                                                                 final BaseOutDo pojo, final Object requestContext);
}
