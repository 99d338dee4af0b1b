/*
 * Bridges an RPC call to a Callback, with subclasses turning the raw result T into V in convertDo.
 * The constructor always adds a header filter. For a positive localTimeout it also adds a filter
 * that arms a main-thread timer each time a request passes the filters. onSuccess, onException and
 * the timer all go through settle(), so with a timer armed the first outcome wins and later ones
 * are dropped.
 */
package com.alibaba.wukong.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.DefaultHeaderFilter;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

public abstract class RPCRequestHandler<T, V> extends BaseRequestHandler<T> {

	protected Callback<V> mListener;
	/**
	 * Shared by all instances, so the timeout runnable always runs on the main thread.
	 */
	protected static Handler mMainHandler = new Handler(Looper.getMainLooper());
	protected String mid;
	private Runnable mRunnable;
	private volatile boolean mSettled;

	public RPCRequestHandler(Callback<V> listener) {
		this(listener, 0);
	}

	public RPCRequestHandler(Callback<V> listener, final long localTimeout) {
		mListener = listener;
		this.addBeforeFiler(DefaultHeaderFilter.getInstance());
		if (localTimeout > 0) {
			// Reports a timeout error if no result arrives within localTimeout.
			addBeforeFiler(new RequestFilter() {
				@Override
				public void filter(RequestContext context) {
					mRunnable = new Runnable() {
						@Override
						public void run() {
							onException("408", "REQUEST_TIMEOUT_ERR");
						}
					};
					mSettled = false;
					mMainHandler.postDelayed(mRunnable, localTimeout);
				}
			});
		}
	}

	public void onException(String code, String reason) {
		mMainHandler.removeCallbacks(mRunnable);
		if (settle() && mListener != null) {
			mListener.onException(code, reason);
		}
		Request.Builder builder = getRequestBuilder();
		if (builder != null) {
			builder.url();
		}
	}

	@Override
	public void onSuccess(T result) {
		mMainHandler.removeCallbacks(mRunnable);
		if (settle() && mListener != null) {
			mListener.onSuccess(convertDo(result));
		}
	}

	/**
	 * With no timer every outcome passes. With one, if 5000 ms elapse first, a late onSuccess
	 * finds mSettled set and is dropped.
	 */
	private synchronized boolean settle() {
		if (mRunnable == null) {
			return true;
		}
		if (mSettled) {
			return false;
		}
		mSettled = true;
		return true;
	}

	public abstract V convertDo(T result);

	@Override
	public void caught(ResultError error, Throwable cause) {
		if (error != null) {
			onException(error.code, error.reason);
		} else {
			onException(null, null);
		}
	}

	public String getMid() {
		// Generated once, cached and sent as "mid"; a null or empty mid is regenerated.
		if (TextUtils.isEmpty(mid)) {
			mid = MessageID.genMid();
			this.put("mid", mid);
		}
		return mid;
	}
}
