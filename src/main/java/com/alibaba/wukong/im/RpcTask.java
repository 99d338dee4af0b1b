/*
 * Runs an RPC off the main thread and delivers its outcome on the main thread. start submits a job
 * to the executor. The job passes the value from onBeforeRpc to onExecuteRpc together with an
 * internal callback that turns each outcome into a Result. With needAfterRpc set, the Result goes
 * back to the executor for processResult before delivery; without it, processResult is never
 * called. Once a 408 error has been delivered, the shared mTimeout flag stops all later delivery.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.Callback;

import java.util.concurrent.Executor;

public abstract class RpcTask<V, T> {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, results take a second executor hop so that processResult runs off the main
     * thread.
     */
    private boolean needAfterRpc;
    private Callback<? super T> mListener;
    /**
     * Becomes true after a result with code 408 is delivered. From then on deliverResult drops
     * every further result, and new Results record the flag in their own mTimeout.
     */
    private boolean mTimeout = false;
    private Executor executor;

    public RpcTask(Callback<? super T> listener, boolean needAfterRpc, Executor executor) {
        this.needAfterRpc = needAfterRpc;
        this.mListener = listener;
        this.executor = executor;
    }

    public void start() {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[TAG] IMTask");
            executor.execute(trace.wrapRunnable(new Runnable() {
                @Override
                public void run() {
                    Callback<T> listener = new Callback<T>() {
                        @Override
                        public void onProgress(final T data, final int progress) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onProgress(data, progress);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final T data) {
                            if (needAfterRpc) {
                                TraceWrapper trace2 = null;
                                try {
                                    trace2 = TraceLogger2.createTrace("[TAG] IMTask suc");
                                    executor.execute(trace2.wrapRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            RpcTask<V, T>.Result result = new Result();
                                            result.mIsSuccess = true;
                                            result.mRpcResult = data;
                                            result.mTimeout = mTimeout;
                                            // processResult may return a different Result, and
                                            // whatever it returns is what gets delivered.
                                            result = processResult(result);
                                            deliverResult(result);
                                        }
                                    }));
                                } finally {
                                    TraceLogger2.finishTrace(trace2);
                                }

                            } else {
                                RpcTask<V, T>.Result result = new Result();
                                result.mIsSuccess = true;
                                result.mRpcResult = data;
                                result.mTimeout = mTimeout;
                                deliverResult(result);
                            }
                        }

                        @Override
                        public void onException(final String code, final String reason) {
                            if (needAfterRpc) {
                                TraceWrapper trace3 = null;
                                try {
                                    trace3 = TraceLogger2.createTrace("[TAG] IMTask exp");
                                    executor.execute(trace3.wrapRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            RpcTask<V, T>.Result result = new Result();
                                            result.mIsSuccess = false;
                                            result.mErrCode = code;
                                            result.mErrDesc = reason;
                                            result.mTimeout = mTimeout;
                                            result = processResult(result);
                                            deliverResult(result);
                                            // The flag is set after delivery, so the 408 result
                                            // itself still reaches the listener; e.g. a 408
                                            // followed by a late onSuccess delivers only the 408.
                                            if ("408".equals(code)) {
                                                mTimeout = true;
                                            }
                                        }
                                    }));
                                } finally {
                                    TraceLogger2.finishTrace(trace3);
                                }

                            } else {
                                RpcTask<V, T>.Result result = new Result();
                                result.mIsSuccess = false;
                                result.mErrCode = code;
                                result.mErrDesc = reason;
                                result.mTimeout = mTimeout;
                                deliverResult(result);
                                if ("408".equals(code)) {
                                    mTimeout = true;
                                }
                            }
                        }
                    };
                    // Both calls run on the executor thread, and onExecuteRpc must invoke the
                    // given callback for any result to reach mListener.
                    onExecuteRpc(onBeforeRpc(), listener);
                }
            }));
        } finally {
            // The trace is finished in finally once the job is queued, whether or not execute
            // throws.
            TraceLogger2.finishTrace(trace);
        }
    }

    /**
     * The flag is checked only when posting, so a result posted just before a 408 arrives is still
     * dispatched.
     */
    private void deliverResult(RpcTask<V, T>.Result result) {
        if (!mTimeout) {
            // Must be run in main thread.
            mainHandler.post(new ResultDispatcher(result));
        }
    }

    /**
     * Executed in work thread.
     */
    public V onBeforeRpc() {
        return null;
    }

    /**
     * Executed in work thread.
     */
    public abstract void onExecuteRpc(V param, Callback<T> callback);

    /**
     * Executed in work thread.
     */
    public RpcTask<V, T>.Result processResult(RpcTask<V, T>.Result result) {
        return result;
    }

    /**
     * Holds one outcome: mRpcResult is set on success, mErrCode and mErrDesc on failure, and
     * mTimeout copies the task flag when the Result is built.
     */
    public class Result {
        public boolean mIsSuccess;
        public String mErrCode;
        public String mErrDesc;
        public T mRpcResult;
        public boolean mTimeout;

        public Result() {
        }
    }

    /**
     * Runs on the main thread, chooses onSuccess or onException by mIsSuccess, and does nothing if
     * the task has no listener.
     */
    class ResultDispatcher implements Runnable {

        private RpcTask<V, T>.Result result;

        public ResultDispatcher(RpcTask<V, T>.Result result) {
            this.result = result;
        }

        @Override
        public void run() {
            if (result.mIsSuccess) {
                if (mListener != null) mListener.onSuccess(result.mRpcResult);
            } else {
                if (mListener != null) mListener.onException(result.mErrCode, result.mErrDesc);
            }
        }
    }
}
