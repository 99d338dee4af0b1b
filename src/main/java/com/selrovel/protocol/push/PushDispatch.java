/*
 * Routes an incoming request to a handler chosen by its URL, trying an exact path match first and
 * then every registered regular expression. Each handler's answer goes through one callback, which
 * sends it either to the remote agent or back to the request's reply target. All state is static
 * and shared, so registrations are global. Remote requests also rely on setRemoteAgent having been
 * called first.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.agent.AidlAgent;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushDispatch {

	/**
	 * Holds the same handlers as pathHandlers, keyed by the compiled path; it is scanned only when
	 * the exact lookup misses.
	 */
	private static Map<Pattern, Receive<Request, Response>> handlers = new HashMap<Pattern, Receive<Request, Response>>();

	private static Map<String, Receive<Request, Response>> pathHandlers = new HashMap<String, Receive<Request, Response>>();
	static AidlAgent remoteAgent;

	public static void register(String path, Receive<Request, Response> r) {
		// Pattern.compile runs before either put, so a path that is not a valid regular expression
		// throws and leaves both maps unchanged.
		handlers.put(Pattern.compile(path), r);
		pathHandlers.put(path, r);
	}

	public static void setRemoteAgent(AidlAgent agent) {
		remoteAgent = agent;
	}

	public static void clear() {
		handlers.clear();
		pathHandlers.clear();
	}

	public static boolean dispatch(final Request request) {
		boolean result = true;
		String uri = request.url();
		boolean match = false;

		// Requests flagged REMOTE send every response to the remote agent whatever its status.
		// Local requests forward only responses whose startLine() is at least 200, so a value such
		// as 100 is dropped.
		Callback<Response> response = new Callback<Response>() {
			@Override
			public void apply(Response response) {
				if(request.booleanAttr(Attributes.REMOTE, false)){
					remoteAgent.sendResponse(response);
				}else if(response.startLine() >= 200){
					request.getReply().on(response);
				}
			}
		};

		Receive<Request, Response> receive = pathHandlers.get(uri);
		if (receive != null) {
			receive.apply(request, response);
		} else {
			// Every pattern that fully matches runs its handler, so one request can reach several
			// handlers, in HashMap order.
			for (Pattern pattern : handlers.keySet()) {
				Matcher matcher = pattern.matcher(uri);
				if (matcher.matches()) {
					match = true;
					Receive<Request, Response> handler = handlers.get(pattern);
					handler.apply(request, response);
				}
			}
			// An unmatched local request still gets a BAD_REQUEST reply through the same callback;
			// when LWP.remote is set, no reply is sent here.
			if (!match && !LWP.remote) {
				response.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
			}
			// The result is false only when neither an exact path nor any pattern matched and
			// LWP.remote is true; an exact hit always returns true.
			result = match || !LWP.remote;
		}
		return result;
	}
}
