/*
 * Stand-in for the network layer's HTTP client, over HttpURLConnection. A failed request answers
 * with a negative status code (-1 no connection, -2 timeout, -3 I/O error) and the error.
 */
package anetwork.channel.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import android.os.RemoteException;

import anetwork.channel.Header;
import anetwork.channel.IBodyHandler;
import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.statist.StatisticData;

public class HttpNetwork implements Network {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "anetwork");
        t.setDaemon(true);
        return t;
    });

    protected final Context context;

    public HttpNetwork(Context context) {
        this.context = context;
    }

    @Override
    public Response syncSend(Request request, Object context) {
        return send(request, context, null, null);
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler handler,
            final NetworkCallBack listener) {
        return EXECUTOR.submit(new Callable<Response>() {
            @Override
            public Response call() {
                return send(request, context, handler, listener);
            }
        });
    }

    private Response send(Request request, final Object context, Handler handler, final NetworkCallBack listener) {
        long start = System.currentTimeMillis();
        final StatisticData stat = new StatisticData();
        final BasicResponse response = new BasicResponse();
        response.statisticData = stat;
        int tries = 0;
        do {
            tries++;
            try {
                sendOnce(request, context, handler, listener, response, stat);
                break;
            } catch (IOException | RuntimeException e) {
                response.statusCode = e instanceof SocketTimeoutException ? -2 : e instanceof ConnectException ? -1 : -3;
                response.desc = e.toString();
                response.error = e;
            }
        } while (tries <= request.getRetryTime());
        stat.resultCode = response.statusCode;
        stat.oneWayTime_AEngine = System.currentTimeMillis() - start;
        stat.dataSpeed = stat.totalSize * 1000.0 / Math.max(1, stat.oneWayTime_AEngine);
        if (listener instanceof NetworkCallBack.FinishListener) {
            final DefaultFinishEvent event = new DefaultFinishEvent(response.statusCode, response.desc, stat);
            post(handler, new Runnable() {
                @Override
                public void run() {
                    ((NetworkCallBack.FinishListener) listener).onFinished(event, context);
                }
            });
        }
        return response;
    }

    private void sendOnce(Request request, final Object context, Handler handler, final NetworkCallBack listener,
            BasicResponse response, StatisticData stat) throws IOException {
        URL url = request.getURL();
        if (url == null) {
            throw new IOException("no URL");
        }
        String method = request.getMethod() == null ? "GET" : request.getMethod().toUpperCase();
        String query = encode(request.getParams(), request.getCharset());
        boolean post = "POST".equals(method) || "PUT".equals(method);
        if (query != null && !post) {
            url = new URL(url.toString() + (url.getQuery() == null ? "?" : "&") + query);
        }
        stat.host = url.getHost();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            for (Header h : request.getHeaders()) {
                conn.addRequestProperty(h.getName(), h.getValue());
            }
            byte[] body = body(request, query, post);
            if (body != null) {
                conn.setDoOutput(true);
                if (request.getBodyHandler() == null && query != null && conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + request.getCharset());
                }
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            final int code = conn.getResponseCode();
            final Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    headers.put(h.getKey(), new ArrayList<String>(h.getValue()));
                }
            }
            response.statusCode = code;
            response.desc = conn.getResponseMessage();
            response.headers = headers;
            if (listener instanceof NetworkCallBack.ResponseCodeListener) {
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(code, headers, context);
                    }
                });
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            int total = conn.getContentLength();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int index = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                    if (listener instanceof NetworkCallBack.ProgressListener) {
                        byte[] chunk = new byte[n];
                        System.arraycopy(buf, 0, chunk, 0, n);
                        final DefaultProgressEvent event = new DefaultProgressEvent(index++, bytes.size(), total, chunk);
                        post(handler, new Runnable() {
                            @Override
                            public void run() {
                                ((NetworkCallBack.ProgressListener) listener).onDataReceived(event, context);
                            }
                        });
                    }
                }
                in.close();
            }
            response.bytedata = bytes.toByteArray();
            stat.totalSize = response.bytedata.length;
            if (listener instanceof NetworkCallBack.InputStreamListener) {
                final ParcelableInputStream stream = new ByteStream(response.bytedata);
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        ((NetworkCallBack.InputStreamListener) listener).onInputStreamGet(stream, context);
                    }
                });
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] body(Request request, String query, boolean post) throws IOException {
        IBodyHandler handler = request.getBodyHandler();
        if (handler != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!handler.isCompleted()) {
                int n = handler.read(buf);
                if (n > 0) {
                    out.write(buf, 0, n);
                }
            }
            return out.toByteArray();
        }
        return post && query != null ? query.getBytes(request.getCharset()) : null;
    }

    private static String encode(Map<String, String> params, String charset) throws IOException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset));
        }
        return sb.toString();
    }

    private static void post(Handler handler, Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    static class BasicResponse implements Response {
        int statusCode;
        String desc;
        byte[] bytedata;
        Map<String, List<String>> headers;
        Throwable error;
        StatisticData statisticData;

        @Override public int getStatusCode() { return statusCode; }
        @Override public String getDesc() { return desc; }
        @Override public byte[] getBytedata() { return bytedata; }
        @Override public Map<String, List<String>> getConnHeadFields() { return headers; }
        @Override public Throwable getError() { return error; }
        @Override public StatisticData getStatisticData() { return statisticData; }
    }

    /** The received body as a ParcelableInputStream. */
    static class ByteStream implements ParcelableInputStream {
        private final byte[] data;
        private final ByteArrayInputStream in;

        ByteStream(byte[] data) {
            this.data = data;
            this.in = new ByteArrayInputStream(data);
        }

        @Override public int available() { return in.available(); }
        @Override public void close() { }
        @Override public int readByte() { return in.read(); }
        @Override public int read(byte[] buffer) throws RemoteException { return readBytes(buffer, 0, buffer.length); }
        @Override public int readBytes(byte[] buffer, int offset, int count) { return in.read(buffer, offset, count); }
        @Override public long skip(int n) { return in.skip(n); }
        @Override public int length() { return data.length; }
    }
}
