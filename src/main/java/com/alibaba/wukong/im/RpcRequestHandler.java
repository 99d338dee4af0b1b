/*
 * Base for one RPC call. It adds the default header filter, can arm a main-thread timer that fails
 * the call with 408 REQUEST_TIMEOUT_ERR, and turns framework results into listener calls. Success
 * passes the raw result through convertDo. Errors go through onException, which also logs the
 * request url, and both paths cancel the pending timer.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

public abstract class RpcRequestHandler<T, V> extends BaseRequestHandler<T> {
    protected String mid;
    protected Callback<V> mListener;

    /**
     * Shared by all handlers; removeCallbacks removes only this instance's runnable.
     */
    protected static Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable;

    public RpcRequestHandler(Callback<V> listener) {
        this(listener, 0L);
    }

    public RpcRequestHandler(Callback<V> listener, final long localTimeout) {
        mListener = listener;
        addBeforeFiler(DefaultHeaderFilter.getInstance());
        if (localTimeout > 0) {
            // The timer starts when this filter runs on the request, not at construction, so
            // localTimeout counts from that point.
            addBeforeFiler(new RequestFilter() {
                @Override
                public void filter(RequestContext context) {
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            onException("408", "REQUEST_TIMEOUT_ERR");
                        }
                    };
                    mMainHandler.postDelayed(mRunnable, localTimeout);
                }
            });
        }
    }

    public void onException(String code, String reason) {
        mMainHandler.removeCallbacks(mRunnable);
        if (mListener != null) {
            mListener.onException(code, reason);
        }
        Request.Builder builder = getRequestBuilder();
        if (builder != null) {
            String url = builder.url();
            TraceLogger2.error("[TAG] " + url, "[Rpc] " + url + " err " + code + " " + reason);
        }
    }

    @Override
    public void onSuccess(T o) {
        mMainHandler.removeCallbacks(mRunnable);
        if (mListener != null) {
            mListener.onSuccess(convertDo(o));
        }
    }

    /**
     * A null ResultError still reaches the listener, as onException with a null code and reason.
     */
    @Override
    public void caught(ResultError r, Throwable cause) {
        if (r != null) {
            onException(r.code, r.reason);
        } else {
            onException(null, null);
        }
    }

    /**
     * Generated on the first call and stored under key mid via put; later calls return the same
     * value.
     */
    public String getMid() {
        if (TextUtils.isEmpty(this.mid)) {
            this.mid = MessageID.genMid();
            put("mid", this.mid);
        }
        return this.mid;
    }

    public abstract V convertDo(T t);
}
