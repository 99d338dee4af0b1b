package com.alibaba.wukong.base;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.util.concurrent.Executor;

/**
 * Runs a call on the executor: onBeforeRpc makes its parameter (V), onExecuteRpc makes the call
 * and reports its result (R); with needAfterRpc, onAfterRpc turns it into the result the caller
 * gets (T) on the executor. The caller's callback is called on the main thread.
 */
public abstract class ThreadTask<V, T, R> {
    /**
     * The outcome of the call: success with its result, or the error code and reason.
     */
    public static class RPCResult<T> {
        public boolean mIsSuccess;
        public T mRpcResult;
        public String mErrCode;
        public String mErrDesc;
    }

    private final Callback<Object> mCallback;
    private final boolean mNeedAfterRpc;
    private final Executor mExecutor;

    @SuppressWarnings("unchecked")
    public ThreadTask(Callback<?> callback, boolean needAfterRpc, Executor executor) {
        mCallback = (Callback<Object>) callback;
        mNeedAfterRpc = needAfterRpc;
        mExecutor = executor;
    }

    public void start() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onExecuteRpc(onBeforeRpc(), new Callback<R>() {
                    @Override
                    public void onSuccess(R data) {
                        RPCResult<R> result = new RPCResult<R>();
                        result.mIsSuccess = true;
                        result.mRpcResult = data;
                        finish(result);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        RPCResult<R> result = new RPCResult<R>();
                        result.mErrCode = code;
                        result.mErrDesc = reason;
                        finish(result);
                    }

                    @Override
                    public void onProgress(R data, int progress) {
                    }
                });
            }
        });
    }

    private void finish(final RPCResult<R> result) {
        if (!mNeedAfterRpc) {
            deliver(result);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(onAfterRpc(result));
            }
        });
    }

    private void deliver(RPCResult<?> result) {
        if (result.mIsSuccess) {
            CallbackUtils.onSuccess(mCallback, (Object) result.mRpcResult);
        } else {
            CallbackUtils.onException(mCallback, result.mErrCode, result.mErrDesc);
        }
    }

    public V onBeforeRpc() {
        return null;
    }

    public abstract void onExecuteRpc(V param, Callback<R> rpcHandler);

    @SuppressWarnings("unchecked")
    public RPCResult<T> onAfterRpc(RPCResult<R> result) {
        return (RPCResult<T>) (RPCResult<?>) result;
    }
}
