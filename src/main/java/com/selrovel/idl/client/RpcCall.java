/*
 * Dynamic-proxy handler that turns each call on an RPC interface into a request: it derives the
 * URL from the interface and method, runs the handler's filter chain around serializing the
 * arguments, and sends the request through LWP. ResponseReply decodes the response by its "dt"
 * header and reports to each attached RequestHandler. For AntRpcCache methods, mRpcKeyCache lets
 * concurrent calls with equal arguments share one in-flight request until its response arrives.
 */
package com.selrovel.idl.client;

import com.selrovel.idl.Alias;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.NoAuth;
import com.selrovel.idl.common.NoRetry;
import com.selrovel.idl.service.ResultError;
import com.selrovel.idl.service.ServiceKeyUtil;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RpcCall implements InvocationHandler {
	private static String DAPTOR_URI = "Adaptor";

	private String alias = null;
	private String appName = null;
	private final List<RpcKey> mRpcKeyCache = new ArrayList<>();

	public RpcCall(String appName) {
		this(appName, null);
	}

	public RpcCall(String appName, String serviceName) {
		this.appName = appName;
		this.alias = serviceName;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		Class<?>[] pc = method.getParameterTypes();
		// The last parameter must be a RequestHandler; it is the only result channel, since invoke
		// always returns null.
		if (pc.length == 0 || !RequestHandler.class.isAssignableFrom(pc[pc.length - 1])) {
			throw new IllegalArgumentException("RequestHandler should be the last parameter at: " + method.getName());
		}

		final RequestHandler<Object> handler = (RequestHandler) args[pc.length - 1];
		try {
			Request.Builder request = Request.request(url(method));
			// pass the message id on as the mid header, like "3123123 0"
			Object mid = handler.get("mid");
			if (null != mid) {
				request.header("mid", mid + " 0");
			}

			handler.setRequestBuilder(request);

			// filterBefore sees only the URL and mid header, and a "dt" header it adds picks the
			// format in writePack; filterAfter sees the payload. The builder is stored back
			// because payload may return another builder.
			handler.getRequestFilterChain().filterBefore(handler);
			request = writePack(handler.getRequestBuilder(), args);
			handler.setRequestBuilder(request);
			handler.getRequestFilterChain().filterAfter(handler);

			Request r = handler.getRequestBuilder().build();
			if (method.isAnnotationPresent(NoAuth.class)) {
				r.attr(Attributes.NO_AUTH).set(true);
			}
			Annotation cache = method.getAnnotation(AntRpcCache.class);
			ResponseReply reply = new ResponseReply(handler);
			// A call matching an in-flight key is not sent; its handler joins the earlier reply.
			// Otherwise the new key and reply are linked both ways so the reply can drop the key
			// on response.
			if (null != cache) {
				synchronized (mRpcKeyCache) {
					RpcKey key = new RpcKey(method.getName(), args);
					int pos = mRpcKeyCache.indexOf(key);
					if (-1 != pos) {
						RpcKey cacheKey = mRpcKeyCache.get(pos);
						cacheKey.getReply().addHandler(handler);
						return null;
					}
					reply.setRpcKey(key);
					key.setReply(reply);
					mRpcKeyCache.remove(key);
					mRpcKeyCache.add(key);
				}
			}

			call(r, reply, !method.isAnnotationPresent(NoRetry.class));
		} catch (Exception e) {
			// Failures while building, filtering or sending reach the handler with a null
			// ResultError instead of the caller.
			handler.caught(null, e);
		}
		return null;
	}

	/**
	 * The path is PATH_START, then "Adaptor" plus PATH_SEP when an app name is set (its value is
	 * unused), then service and method joined by PATH_SEP; e.g. no aliases and method ping give
	 * PATH_START + "Adaptor" + PATH_SEP + domain + PATH_SEP + "ping". Class and method Alias
	 * values replace the domain and method name.
	 */
	protected String url(Method method) {

		String service = ServiceKeyUtil.getServiceDomainFromClass(method.getDeclaringClass().getSimpleName());

		StringBuilder builder = new StringBuilder(ServiceKeyUtil.PATH_START);

		if (null != appName) {
			builder.append(DAPTOR_URI)
					.append(ServiceKeyUtil.PATH_SEP);
		}

		if (null != alias) {
			service = alias;
		}
		String m = method.getName();
		Alias a = method.getAnnotation(Alias.class);
		if (null != a) {
			m = a.value();
		}
		builder.append(service).append(ServiceKeyUtil.PATH_SEP).append(m);

		return builder.toString();
	}


	protected Request.Builder writePack(Request.Builder request, Object[] args) throws Exception {

		// Everything but the trailing handler is serialized as one array with the Cast named by
		// "dt" (default "p"), so a call with only the handler sends no payload.
		if ((null != args) && (args.length > 1)) {

			List<String> type = request.headers("dt");
			String t =  "p";
			if (null != type && !type.isEmpty()) {
				t = type.get(0);
			}

			Object[] actual = new Object[args.length - 1];

			for (int i = 0; i < actual.length; i++) {
				actual[i] = args[i];
			}
			Cast cast = CastFactory.getCast(t);
			byte[] b = cast.cast(actual, false);
			request = request.payload(b);
		}
		return request;
	}

	private void call(Request request, Reply<Response> reply, boolean withRetry) {
		if (!withRetry)
			LWP.askOnce(request, reply);
		else
			LWP.ask(request, reply);
	}

	class ResponseReply implements Reply<Response> {
		private final List<RequestHandler<Object>> mHandlers = new ArrayList<>();
		private RpcKey mRpcKey;

		public ResponseReply(RequestHandler<Object> handler) {
			mHandlers.add(handler);
		}

		public void addHandler(RequestHandler<Object> handler) {
			mHandlers.add(handler);
		}

		public void setRpcKey(RpcKey key) {
			mRpcKey = key;
		}

		@Override
		public void on(Response response) {
			// The key is dropped first so later calls send a fresh request instead of joining this
			// finished one.
			synchronized (mRpcKeyCache) {
				mRpcKeyCache.remove(mRpcKey);
			}
			postHandler(response, mHandlers);
		}


		/**
		 * OK decodes the payload once per handler into its type, or gives null for Void; 500
		 * decodes a ResultError; 400 tries that, then falls back, like any other status, to a
		 * ResultError of the status code and the payload as UTF-8 text. If anything throws, every
		 * handler, even one already notified, gets the exception.
		 */
		private void postHandler(Response response, List<RequestHandler<Object>> handlers) {
			try {
				Constants.Status status = response.status();
				byte[] data = response.payload();
				Cast cast = CastFactory.getCast(response.header("dt"));
				if (Constants.Status.OK == status) {

					for (RequestHandler<Object> handler : handlers) {
						if (handler.getType() == Void.class) {
							handler.onSuccess(null);
						} else {
							handler.onSuccess(cast.cast(data, handler.getType()));
						}
					}
				} else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
					for (RequestHandler<Object> handler : handlers) {
						handler.caught((ResultError) cast.cast(data, ResultError.class), null);
					}
				} else if (Constants.Status.BAD_REQUEST == status) {
					ResultError error = null;
					try {
						error = (ResultError) cast.cast(data, ResultError.class);
					} catch (Throwable e) {
					}

					if (null == error) {
						error = new ResultError(status.code + "", data != null ? new String(data, "utf-8") : "");
					}

					for (RequestHandler<Object> handler : handlers) {
						handler.caught(error, null);
					}
				} else {
					for (RequestHandler<Object> handler : handlers) {
						ResultError err = new ResultError(status.code + "", data != null ? new String(data, "utf-8") : "");
						handler.caught(err, null);
					}
				}

			} catch (final Exception e) {
				for (final RequestHandler<Object> handler : handlers) {
					handler.caught(null, e);
				}
			}
		}
	}

	/**
	 * Two keys match when method names are equal and each argument but the trailing handler is
	 * equal or both null, so find("a", h1) matches find("a", h2); a null argument array matches
	 * only null.
	 */
	static class RpcKey {
		private String methodName;
		private Object[] args;
		private ResponseReply reply;

		public RpcKey(String methodName, Object[] args) {
			this.methodName = methodName;
			this.args = args;
		}

		public void setReply(ResponseReply reply) {
			this.reply = reply;
		}

		public ResponseReply getReply() {
			return this.reply;
		}

		@Override
		public boolean equals(Object o) {
			RpcKey key = (RpcKey) o;
			if (methodName.equals(key.methodName)) {
				if (null != args && null != key.args && args.length == key.args.length) {
					// the last argument is the RequestHandler and is not compared
					for (int i = 0; i < args.length - 1; i++) {
						if (null != args[i] ? !args[i].equals(key.args[i]) : null != key.args[i]) {
							return false;
						}
					}
					return true;
				} else {
					return (null == key.args && null == args);
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
}
