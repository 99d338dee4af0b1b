/*
 * Turns a JSON request from a WindVane page into an MTOP call and hands the outcome back through
 * MtopWVPlugin. sendRequest parses the parameters into ServerParams, builds an MtopRequest and a
 * RemoteBusiness, and registers an RbListener before starting. A network success or error is
 * reported straight away. When a cached response arrives first, a timer is started; if it expires
 * before the network answers, the request is cancelled and the cached response is parsed on a pool
 * thread and then posted to the main thread. The plugin is held weakly, so results that arrive
 * after it is gone are dropped.
 */
package com.taobao.mtop.wvplugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import anetwork.channel.statist.StatisticData;

import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RBThreadPoolExecutor;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MtopBridge {

    private static final String TAG = "MtopWVBridge";
    private static final int NOTIFY_RESULT = 500;
    /**
     * setWvPluginRef must be called before any result is delivered, because wvCallback
     * dereferences this field directly.
     */
    private WeakReference<MtopWVPlugin> wvPluginRef = null;

    public void setWvPluginRef(MtopWVPlugin wvPluginRef) {
        this.wvPluginRef = new WeakReference<MtopWVPlugin>(wvPluginRef);
    }

    private void wvCallback(final MtopResult result) {
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.d(TAG, "call result, retString: " + result.toString());
        }
        // If the plugin has been collected, the result is silently dropped.
        if (wvPluginRef.get() != null) {
            wvPluginRef.get().wvCallback(result);
        }
    }

    /**
     * The Handler is bound to the main looper, so results from the timeout path reach the plugin
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_RESULT:
                    if (msg.obj instanceof MtopResult) {
                        wvCallback((MtopResult) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Only the timeout path uses this. Success and error results call wvCallback on the listener's
     * own thread.
     */
    private void dispatchCallback(MtopResult result) {
        mHandler.obtainMessage(NOTIFY_RESULT, result).sendToTarget();
    }

    void sendRequest(WVCallBackContext context, String params) {
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.d(TAG, "Send Params: " + params);
        }
        ServerParams paramObj = parseParams(params);
        // When the JSON is bad, no request is sent and the page gets ret HY_PARAM_ERR at once.
        if (null == paramObj) {
            MtopResult result = new MtopResult(context);
            result.addData("ret", new JSONArray().put("HY_PARAM_ERR"));
            wvCallback(result);
            return;
        }
        MtopRequest request = buildRequest(paramObj);
        RemoteBusiness rb = buildRemoteBusiness(request, paramObj);
        // timer sets how long a cache hit may wait for the network. It defaults to 500 ms when
        // omitted.
        RbListener listener = new RbListener(context, rb, paramObj.timer);
        rb.registeListener(listener);
        rb.startRequest();
    }

    /**
     * 获取并解析参数
     */
    private ServerParams parseParams(String params) {
        ServerParams mParams = null;
        try {
            mParams = new ServerParams();
            JSONObject JsonObj = new JSONObject(params);
            // "api" is required: if it is missing, getString throws and the whole parse yields
            // null. "v" defaults to "*".
            mParams.api = JsonObj.getString("api");
            mParams.v = JsonObj.optString("v", "*");
            // post, ecode and isSec are integers where any non-zero value means true. isSec
            // defaults to 1, so the security option stays on unless the page sends 0.
            mParams.post = JsonObj.optInt("post", 0) != 0;
            mParams.ecode = JsonObj.optInt("ecode", 0) != 0;
            mParams.isSec = JsonObj.optInt("isSec", 1) != 0;
            mParams.ttid = JsonObj.optString("ttid");
            mParams.timer = JsonObj.optInt("timer", 500);
            /**
             * 获取param参数值
             */
            JSONObject dataParam = JsonObj.optJSONObject("param");
            if (null != dataParam) {
                Iterator<String> mIterator = dataParam.keys();
                // Each entry of "param" is copied as a string into the request data map.
                while (mIterator.hasNext()) {
                    String key = mIterator.next();
                    String value = dataParam.getString(key);
                    mParams.addData(key, value);
                }
            }
        } catch (JSONException mExc) {
            TBSdkLog.e(TAG, "parseParams error, param=" + params);
            // Null is the error signal that sendRequest checks.
            mParams = null;
        }
        return mParams;
    }

    private MtopRequest buildRequest(ServerParams paramObj) {
        MtopRequest request = new MtopRequest();
        request.setApiName(paramObj.api);
        request.setVersion(paramObj.v);
        request.setNeedEcode(paramObj.ecode);
        // Every request from this bridge asks for a session.
        request.setNeedSession(true);
        request.dataParams = paramObj.getData();
        // The data string is derived from the same map that is stored in dataParams, so the two
        // stay consistent.
        request.setData(ReflectUtil.converMapToDataStr(request.dataParams));
        return request;
    }

    private RemoteBusiness buildRemoteBusiness(MtopRequest request, ServerParams paramObj) {

        // A blank ttid falls back to the global ttid from SDKConfig.
        RemoteBusiness rb =
                RemoteBusiness.build(request, StringUtils.isBlank(paramObj.ttid) ? SDKConfig
                        .getInstance().getGlobalTtid() : paramObj.ttid);
        rb.protocol(ProtocolEnum.HTTP);
        // Enabling the cache is what can trigger onCached, and with it the timeout path.
        rb.useCache();
        if (paramObj.isSec) {
            rb.useWua();
        }
        if (paramObj.post) {
            rb.reqMethod(MethodEnum.POST);
        } else {
            rb.reqMethod(MethodEnum.GET);
        }
        return rb;
    }

    private MtopResult parseResult(WVCallBackContext context, MtopResponse response) {
        long start = System.currentTimeMillis();
        MtopResult result = new MtopResult(context);
        // ret starts as HY_FAILED, and success is set only when the API reports success.
        result.addData("ret", new JSONArray().put("HY_FAILED"));
        // A null response can only come from the timeout path when no cached response was stored.
        // It is reported as code -1.
        if (null == response) {
            result.addData("code", "-1");
            TBSdkLog.d(TAG, "parseResult: time out");
            return result;
        }
        result.addData("code", String.valueOf(response.getResponseCode()));
        if (response.isSessionInvalid()) {
            result.addData("ret", new JSONArray().put("ERR_SID_INVALID"));
        } else {
            try {
                if (response.getBytedata() != null) {
                    // The body is decoded as UTF-8 and must be a JSON object. code and a stat
                    // object with timing and size are added to it, using zeros when no network
                    // statistics exist.
                    String bytesDataStr = new String(new String(response.getBytedata(), "utf-8"));
                    JSONObject retJson = new JSONObject(bytesDataStr);

                    retJson.put("code", String.valueOf(response.getResponseCode()));
                    JSONObject stat = new JSONObject();
                    if (response.getMtopStat() != null && response.getMtopStat().getNetStat() != null) {
                        StatisticData statisticData = response.getMtopStat().getNetStat();
                        stat.put("oneWayTime", statisticData.oneWayTime_AEngine);
                        stat.put("recDataSize", statisticData.totalSize);
                    } else {
                        stat.put("oneWayTime", 0);
                        stat.put("recDataSize", 0);
                    }
                    retJson.put("stat", stat);
                    result.setData(retJson);
                }
                if (response.isApiSuccess()) {
                    result.setSuccess(true);
                }
            } catch (Exception e) {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.e(TAG,
                            "parseResult mtop response parse fail, content: " + response.toString());
                }
            }
            TBSdkLog.d(TAG, "parseResult cost time(ms):" + (System.currentTimeMillis() - start));
        }
        return result;
    }

    /**
     * 请求回调，缓存命中后在超时时间内未返回网络结果则使用缓存结果
     */
    private class RbListener implements IRemoteListener, IRemoteCacheListener {
        private WeakReference<RemoteBusiness> rbWeakRef;
        private WVCallBackContext context;
        private MtopResponse mResponse;
        private long timer;
        private boolean isTimeout = false;
        private boolean isFinish = false;

        public RbListener(WVCallBackContext context, RemoteBusiness rb, long timer) {
            this.context = context;
            this.timer = timer;
            this.rbWeakRef = new WeakReference<RemoteBusiness>(rb);
        }

        /**
         * This does nothing if a network result already arrived. Otherwise it marks the timeout,
         * cancels the request, and parses the stored cached response off the current thread.
         */
        public synchronized void onTimeOut() {
            if (!isFinish) {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "callback onTimeOut");
                }
                isTimeout = true;
                rbWeakRef.get().cancelRequest();
                RBThreadPoolExecutor.getDefaultThreadPoolExecutor().submit(new Runnable() {

                    @Override
                    public void run() {
                        dispatchCallback(parseResult(context, mResponse));
                    }
                });
            }
        }

        @Override
        public synchronized void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo,
                Object requestContext) {
            // After a timeout, network results are ignored so the page is not called back twice. A
            // null response is also ignored.
            if (response != null && !isTimeout) {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "RemoteBusiness callback onSuccess");
                }
                isFinish = true;
                wvCallback(parseResult(context, response));
            }
        }

        @Override
        public synchronized void onError(int requestType, MtopResponse response, Object requestContext) {
            // Errors follow the same rule as onSuccess and are passed to parseResult, which keeps
            // ret HY_FAILED.
            if (response != null && !isTimeout) {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "RemoteBusiness callback onError");
                }
                isFinish = true;
                wvCallback(parseResult(context, response));
            }
        }

        @Override
        public synchronized void onCached(MtopCacheEvent event, BaseOutDo pojo, Object context) {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.d(TAG, "RemoteBusiness callback  onCached");
            }
            if (event != null) {
                // The cached response is kept for onTimeOut. For example, with timer 500, if no
                // network result arrives within 500 ms of this cache hit, this cached response is
                // what the page receives.
                mResponse = event.getMtopResponse();
                RBThreadPoolExecutor.getScheduledThreadPoolExecutor().schedule(new Runnable() {

                    @Override
                    public void run() {
                        onTimeOut();
                    }
                }, timer, TimeUnit.MILLISECONDS);
            }
        }
    }
}
