/*
 * Adds remote-request plumbing to the base: a listener that receives results, a base URL read from
 * the SDK config, and holder classes that carry a request's payload, id, type and caller context
 * from the call site to the result callback. Retry and cancel do nothing here, so subclasses that
 * track requests override them. destroy clears the listener before the base releases the handler.
 */
package com.taobao.business;

import android.app.Application;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.common.SDKConfig;

import java.util.List;

public class BaseRemoteBusiness extends BaseBusiness {

	public enum RequestStatus {
		REQUESTING,// 正在请求
		FINISHED,// 默认
	}

	public enum RequestMode {SERIAL,PARALLEL}

	/**
	 * base url
	 */
	protected String BASE_URL = SDKConfig.getInstance().getGlobalBaseUrl();

	/**
	 * 请求返回的msg
	 */
	public static final int MSG_RQS_ARRIVED = 0;

	/**
	 * 请求类型 无效类型
	 */
	public static final int REQ_TYPE_INVALID = -1;

	/**
	 * 请求回调接口
	 */
	protected IRemoteBusinessRequestListener mRequestListener;

	public BaseRemoteBusiness(Application app) {
		super(app);
	}

	public void setRemoteBusinessRequestListener(IRemoteBusinessRequestListener listener) {
		mRequestListener = listener;

	}

	public void retryRequest(ApiID apiId) {

	}

	public void cancelRequest(ApiID apiId) {

	}

	public void destroy() {
		mRequestListener = null;
		super.destroy();
	}

	/**
	 * 封装了请求成功返回的消息
	 */
	protected class MessageWrapper {
		/**
		 * Built once a result arrives, pairing the request's fields with its ApiResult for
		 * dispatch.
		 */
		public Object requestDo;

		public ApiID apiId;

		public int requestType;

		public Object context;

		public ApiResult apiResult;

		public MessageWrapper(Object requestDo, ApiID apiId, int requestType, Object context, ApiResult apiResult) {
			this.requestDo = requestDo;
			this.apiId = apiId;
			this.requestType = requestType;
			this.context = context;
			this.apiResult = apiResult;
		}
	}

	/**
	 * 封装进行异步数据请求时apicontext
	 */
	protected class ApiContextWrapper {
		/**
		 * Filled before the call starts; apiId is set only after the proxy returns it.
		 */
		public Object requestDo;

		public ApiID apiId;

		public int requestType;

		public Object context;
	}

	/**
	 * 封装进行异步批请求时apicontext
	 */
	protected class ApiContextBatchWrapper {
		public List<MultiTaskAsyncDataListener> listenerList;

		public ApiID apiId;

		public int requestType;

		public Object context;
	}
}
