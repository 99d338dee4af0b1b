/*
 * Adapts an RPC request handler to the app-level Callback: successes and errors from the base
 * handler are forwarded to the stored callback, either directly on the calling thread or through
 * CallbackUtils when built with mainThread true.
 */
package com.alibaba.wukong.rpc;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.DefaultHeaderFilter;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.service.ResultError;

/**
 * RPC request handler
 *
 */
public abstract class RequestCallback<T> extends BaseRequestHandler<T> {
	protected Callback<T> mCallback;

	//Used to indicate callback called on main thread
	private boolean mMainThread = false;//default is false, on no-ui thread

	public RequestCallback(Callback<T> cb, boolean mainThread) {
		// Every request made through this handler gets the default header filter added before its
		// other filters.
		addBeforeFiler(DefaultHeaderFilter.getInstance());
		mCallback = cb;
		mMainThread = mainThread;
	}

	public RequestCallback(Callback<T> cb) {
		this(cb, false);//default is on no-ui thread
	}

	@Override
	public void onSuccess(T obj) {
		if (mMainThread) {
			CallbackUtils.onSuccess(mCallback, obj);
		} else {
			if (mCallback != null) {
				mCallback.onSuccess(obj);
			}
		}
	}

	@Override
	public void caught(ResultError r, Throwable t) {
		if (r != null) {
			onException(r.code, r.reason);
		} else {
			// A missing ResultError is reported as code 101001, UNKNOWN_ERR; the Throwable is not
			// passed on.
			onException("101001", "UNKNOWN_ERR");
		}
	}

	public void onException(String code, String reason) {
		if (mMainThread) {
			CallbackUtils.onException(mCallback, code, reason);
		} else {
			if (mCallback != null) {
				mCallback.onException(code, reason);
			}
		}
	}
}
