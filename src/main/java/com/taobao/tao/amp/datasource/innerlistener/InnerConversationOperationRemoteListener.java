/*
 * Turns mtop callbacks for a conversation operation into MessageConversationOperationListener
 * calls, each dispatched through AmpSdkUtil.doBackGroundTask. onError and onSystemError build a
 * failed MessageConversationOperation from the raw response and the request context. onSuccess
 * instead hands the response to the subclass's onProcessResult, and the returned object decides
 * between the success and failure callbacks. Each path skips delivery when the wrapped listener is
 * null.
 */
package com.taobao.tao.amp.datasource.innerlistener;

import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.listener.conversation.MessageConversationOperationListener;
import com.taobao.tao.amp.model.MessageConversationOperation;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class InnerConversationOperationRemoteListener implements IRemoteBaseListener {
    private static final String TAG = "amp_sdk:InnerConversationOperationRemoteListener";

    /**
     * Package-visible and not final, and read inside each runnable, so the value it has when the
     * runnable executes decides whether a callback is delivered.
     */
    MessageConversationOperationListener mListener;
    public InnerConversationOperationRemoteListener(MessageConversationOperationListener listener) {
        mListener = listener;
    }

    @Override
    public void onError(final int requestType, final MtopResponse response,
                        final Object requestContext) {
        // Logged synchronously before scheduling; a null response is logged as the text "null"
        // rather than by calling toString on it.
        AmpLog.Loge(TAG, response != null ? response.toString() : "null");
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                if(mListener != null){
                    // A new result carries the response and context so the listener can inspect
                    // them; the message passed along is whatever getErrorMsg reports once the
                    // response has been set.
                    MessageConversationOperation result = new MessageConversationOperation();
                    result.setMtopResponse(response);
                    result.setContext(requestContext);
                    result.setSuccess(false);
                    mListener.onConversationOperationFailed(requestType, result.getErrorMsg(), result);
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
                    MessageConversationOperation result =  onProcessResult(requestType, response, pojo, requestContext);
                    // A null from onProcessResult counts as failure, so the listener receives
                    // onConversationOperationFailed(requestType, null, null); a non-null result
                    // with success false passes its own error message.
                    if( result == null || !result.isSuccess()){
                        mListener.onConversationOperationFailed(requestType,
                                result == null ? null : result.getErrorMsg(), result);
                    }else{
                        mListener.onConversationOperationSuccess(requestType, result);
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
                    // Builds the same failed result as onError, but this path logs nothing first.
                    MessageConversationOperation result = new MessageConversationOperation();
                    result.setMtopResponse(response);
                    result.setContext(requestContext);
                    result.setSuccess(false);
                    mListener.onConversationOperationFailed(requestType, result.getErrorMsg(), result);
                }
            }
        });
    }

    /**
     * Subclasses map a successful response and pojo into a result; returning null or a result
     * marked unsuccessful routes to the failure callback instead of the success one.
     */
    public abstract MessageConversationOperation onProcessResult(int requestType, final MtopResponse response,
                                                                 final BaseOutDo pojo, final Object requestContext);
}
