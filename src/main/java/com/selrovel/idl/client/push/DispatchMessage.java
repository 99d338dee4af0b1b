/*
 * Singleton receiver for pushed requests under "/s/": each request is routed by the rest of its
 * path to the ReceiverMessageHandler registered for that topic, and its payload is decoded on a
 * small pool into the handler's type using the "dt" header. The handler answers through an
 * AckCallback, whose success replies OK and whose failed replies 500 with the reason; a request
 * for an unregistered topic is answered 400 at once. Handlers register themselves when
 * constructed, and a later handler for the same topic replaces the earlier one.
 */
package com.selrovel.idl.client.push;

import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DispatchMessage implements Receive<Request, Response> {

    public static final DispatchMessage DISPATCH = new DispatchMessage();

    private Map<String, ReceiverMessageHandler<Object>> handlers = new ConcurrentHashMap<String, ReceiverMessageHandler<Object>>();

    private ExecutorService executor = null;

    private DispatchMessage() {
        LWP.subscribe("/s/.*", this);
        // With no core threads and a queue of 50, tasks mostly wait for one worker; up to 5
        // workers start once the queue is full, and beyond that the thread calling apply runs the
        // task itself.
        executor = new ThreadPoolExecutor(0, 5, 10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(50),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    @Override
    public void apply(final Request request, final Callback<Response> responseCallback) {
        String startLine = request.url();
        final String key = getKey(startLine);
        if (null == key) {
            responseCallback.apply(response(request, Constants.Status.BAD_REQUEST));
            return;
        }

        final ReceiverMessageHandler<Object> handler = handlers.get(key);
        if (null == handler) {
            responseCallback.apply(response(request, Constants.Status.BAD_REQUEST));
            return;
        }

        final ReceiverMessageHandler.AckCallback ackCallback = new ReceiverMessageHandler.AckCallback() {
            @Override
            public void success() {
                responseCallback.apply(Response.response(request, Constants.Status.OK).build());
            }

            @Override
            public void failed(String reason) {
                responseCallback.apply(response(request, Constants.Status.INTERNAL_SERVER_ERROR, reason));
            }

            @Override
            public String getMid() {
                return request.getId();
            }
        };

        executor.execute(new Runnable() {
            @Override
            public void run() {
				byte [] payload = request.payload();
				if (null == payload) {
					ackCallback.failed("payload is empty");
					return;
				}
                try {
                    handler.onReceived(CastFactory.getCast(request.header("dt")).cast(payload, handler.getReturnType()), ackCallback);
                } catch (Throwable t) {
                    // A throwable's message may be null, in which case the 500 reply carries no
                    // payload.
                    ackCallback.failed(t.getMessage());
                }
            }
        });
    }

    private Response response(Request request, Constants.Status status) {
        return response(request, status, null);
    }

    private Response response(Request request, Constants.Status status, String msg) {
        Response.Builder response = Response.response(request, status);
        if (null != msg) {
            // getBytes uses the platform default charset.
            response.payload(msg.getBytes());
        }
        return response.build();
    }

    public void registryHandler(ReceiverMessageHandler<Object> handler) {
        handlers.put(handler.getTopic(), handler);
    }

    /**
     * E.g. "/s/chat" gives topic "chat"; a path without the prefix is used whole.
     */
    private String getKey(String startLine) {
        return startLine.startsWith("/s/") ? startLine.substring(3) : startLine;
    }
}
