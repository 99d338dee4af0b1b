/*
 * Stand-in for the mtop client's request builder: collects the options of one request and sends it
 * over HTTP to the gateway of the current environment, POST or GET /gw/<api>/<version>/ with the
 * data as the "data" parameter. The answer is read into MtopResponse and handed to the listeners.
 */
package mtopsdk.mtop.intf;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopBuilder {

    private static final String TAG = "mtopsdk.MtopBuilder";

    /** Answers kept for useCache(), by request key and data. */
    private static final Map<String, MtopResponse> CACHE = new ConcurrentHashMap<String, MtopResponse>();

    public MtopRequest request;
    protected String ttid;
    protected MtopListener listener;
    protected Object requestContext;
    protected MethodEnum method = MethodEnum.GET;
    protected ProtocolEnum protocol = ProtocolEnum.HTTP;
    protected JsonTypeEnum jsonType = JsonTypeEnum.JSON;
    protected final Map<String, String> requestHeaders = new HashMap<String, String>();
    protected final Map<String, String> queryParameters = new LinkedHashMap<String, String>();
    protected boolean useCache;
    protected boolean useWua;
    protected Handler handler;
    protected int retryTimes;
    protected int connTimeout = 10000;
    protected int socketTimeout = 15000;
    protected ApiID apiID = new ApiID();

    public MtopBuilder(MtopRequest request, String ttid) {
        this.request = request;
        this.ttid = ttid != null ? ttid : SDKConfig.getInstance().getGlobalTtid();
    }

    public MtopBuilder(IMTOPDataObject inputDo, String ttid) {
        this(inputDo instanceof MtopRequest ? (MtopRequest) inputDo : MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    public Object getReqContext() {
        return requestContext;
    }

    public MtopBuilder reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder protocol(ProtocolEnum protocol) {
        if (protocol != null) {
            this.protocol = protocol;
        }
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        if (jsonType != null) {
            this.jsonType = jsonType;
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public MtopBuilder useCache() {
        useCache = true;
        return this;
    }

    /**
     * Here the flag only adds wua=true to the query in sendOnce. The real client attaches a
     * security token to the request instead.
     */
    public MtopBuilder useWua() {
        useWua = true;
        return this;
    }

    public MtopBuilder handler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public MtopBuilder retryTime(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            connTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            socketTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends the request on the client's thread pool; the listener gets the events. */
    public ApiID asyncRequest() {
        final ApiID id = new ApiID();
        apiID = id;
        final MtopListener l = listener;
        final Object context = requestContext;
        if (useCache && l instanceof MtopCallback.MtopCacheListener) {
            MtopResponse cached = CACHE.get(cacheKey());
            if (cached != null) {
                final MtopCacheEvent event = new MtopCacheEvent(cached);
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((MtopCallback.MtopCacheListener) l).onCached(event, context);
                    }
                });
            }
        }
        id.setFuture(MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = send(l, context, id);
                if (id.isCancelled()) {
                    return;
                }
                if (l instanceof MtopCallback.MtopFinishListener) {
                    final MtopFinishEvent event = new MtopFinishEvent(response);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!id.isCancelled()) {
                                ((MtopCallback.MtopFinishListener) l).onFinished(event, context);
                            }
                        }
                    });
                }
            }
        }));
        return id;
    }

    /** Sends the request on the calling thread and returns the answer. */
    public MtopResponse syncRequest() {
        return send(listener, requestContext, apiID);
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    private String cacheKey() {
        return request.getKey() + "|" + request.getData();
    }

    protected MtopResponse send(final MtopListener l, final Object context, ApiID id) {
        if (request == null || !request.isLegalRequest()) {
            MtopResponse bad = new MtopResponse(request == null ? null : request.getApiName(),
                    request == null ? null : request.getVersion(), "ANDROID_SYS_MTOPSDK_ILLEGAL_REQUEST", "请求参数错误");
            return bad;
        }
        MtopResponse response;
        int tries = 0;
        do {
            response = sendOnce(l, context);
            tries++;
        } while (response.isNetworkError() && tries <= retryTimes && !id.isCancelled());
        if (useCache && response.isApiSuccess()) {
            CACHE.put(cacheKey(), response);
        }
        return response;
    }

    private MtopResponse sendOnce(final MtopListener l, final Object context) {
        long start = System.currentTimeMillis();
        Mtop mtop = Mtop.instance(null);
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("api", request.getApiName());
        query.put("v", request.getVersion());
        query.put("type", jsonType.getJsonType());
        query.put("ttid", ttid);
        query.put("appKey", SDKConfig.getInstance().getGlobalAppKey());
        // The time comes from the device clock, not from SDKUtils.getCorrectionTime, so any offset
        // set there never reaches the request. The query also carries no signature: the ISign kept
        // in SDKConfig is never called, whereas the real client signs each request.
        query.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        if (request.isNeedSession() && mtop.getSid() != null) {
            query.put("sid", mtop.getSid());
            query.put("uid", mtop.getUserId());
        }
        if (request.isNeedEcode()) {
            query.put("needEcode", "true");
        }
        if (useWua) {
            query.put("wua", "true");
        }
        query.putAll(queryParameters);
        String data = request.getData() == null ? "{}" : request.getData();
        boolean post = method == MethodEnum.POST;
        if (!post) {
            query.put("data", data);
        }
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
        MtopStatistics stat = new MtopStatistics();
        response.setMtopStat(stat);
        HttpURLConnection conn = null;
        try {
            String url = mtop.getBaseUrl(protocol.getProtocol()) + request.getApiName() + "/" + request.getVersion()
                    + "/?" + encode(query);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(socketTimeout);
            conn.setRequestMethod(method.getMethod());
            for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (post) {
                byte[] body = ("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    headers.put(h.getKey(), new ArrayList<String>(h.getValue()));
                }
            }
            response.setResponseCode(code);
            response.setHeaderFields(headers);
            if (l instanceof MtopCallback.MtopHeaderListener) {
                final MtopHeaderEvent event = new MtopHeaderEvent(code, headers);
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((MtopCallback.MtopHeaderListener) l).onHeader(event, context);
                    }
                });
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            int total = conn.getContentLength();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                    if (l instanceof MtopCallback.MtopProgressListener) {
                        final MtopProgressEvent event = new MtopProgressEvent(null, bytes.size(), total);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ((MtopCallback.MtopProgressListener) l).onDataReceived(event, context);
                            }
                        });
                    }
                }
                in.close();
            }
            response.setBytedata(bytes.toByteArray());
            response.parseJsonByte();
            stat.getNetStat().totalSize = bytes.size();
        } catch (IOException e) {
            TBSdkLog.w(TAG, "request " + request.getApiName() + " failed", e);
            response.setRetCode(MtopResponse.ERRCODE_NETWORK_ERROR);
            response.setRetMsg(MtopResponse.ERRMSG_NETWORK_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        stat.getNetStat().oneWayTime_AEngine = System.currentTimeMillis() - start;
        return response;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
