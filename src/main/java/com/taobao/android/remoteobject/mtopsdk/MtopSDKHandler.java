/*
 * Sends requests through the mtopsdk Mtop client and routes the results to MtopRemoteCallback
 * objects. Configuration lives on the handler instance and is applied through initConfig or the
 * setters: the Android context, environment, logging, POST, wua and JSON type. The Mtop client is
 * looked up from the Android context on each use, so the context must be set before setEnv,
 * enableMtopSDKLog or any request. For each request, preProcess turns the RemoteContext's info and
 * parameter into an MtopRequest stored on the context. process then reads it back, sends it
 * asynchronously with a DefaultCallBack listener, and that listener delivers a failure, a string
 * result or progress on the handler's callback queue.
 */
package com.taobao.android.remoteobject.mtopsdk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.HttpResponseInterceptor;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.exception.RemoteObjectException;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopSDKHandler<I extends MtopInfo, P, C extends MtopRemoteCallback> extends BaseHandler<I, P, C>
        implements RemoteHandler<I, P, C> {
    /**
     * Shared default, created lazily by getMtopSDKDefault. It starts with no Android context, so
     * it cannot send anything until one is set.
     */
    private static MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> INSTANCE;

    /**
     * Key put into the extra map, with the value true, for results served from cache by
     * DefaultCallBackWithCache.
     */
    public static final String IS_CACHED_KEY = "isCached";
    private Context androidContext;
    protected boolean post;
    protected boolean wua = false;
    protected List<String> wuaApis;
    protected JsonTypeEnum jsonType;
    protected HttpResponseInterceptor httpResponseInterceptor;

    public MtopSDKHandler() {
        super();
    }

    public MtopSDKHandler(String handlerName) {
        super(handlerName);
    }

    /**
     * Synchronized so that concurrent first callers all receive the same instance.
     */
    public synchronized static MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> getMtopSDKDefault() {
        if (INSTANCE == null) {
            INSTANCE = new MtopSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback>();
        }
        return INSTANCE;
    }

    public HttpResponseInterceptor getHttpResponseInterceptor() {
        return httpResponseInterceptor;
    }

    public void setHttpResponseInterceptor(HttpResponseInterceptor httpResponseInterceptor) {
        this.httpResponseInterceptor = httpResponseInterceptor;
    }

    /**
     * The static SPDY and app-key settings need no context and run first. setAndroidContext has to
     * come before setEnv, which throws without a context. POST and wua are written only when the
     * config enables them, so a config with them off leaves any earlier values in place.
     */
    public void initConfig(MtopSDKInitConfig config) {
        if (!config.isNeedSPDY()) {
            disableSPDY();
        }
        MtopSDKHandler.setAppKeyIndex(config.getOnlineIdx(), config.getDailyIdx());
        setAndroidContext(config.getAndroidContext());
        if (config.isNeedLog()) {
            enableMtopSDKLog();
        }
        setEnv(config.getEnv());
        if(config.getJsonTypeEnum() != null) {
            setJsonType(config.getJsonTypeEnum());
        }

        if(config.isNeedPost()) {
            setPost(config.isNeedPost());
        }

        if(config.isNeedWua()){
            wua = config.isNeedWua();
        }
    }

    /**
     * Maps Release to ONLINE, PreRelease to PREPARE and Daily to TEST. A null env throws
     * NullPointerException in the switch.
     */
    public void setEnv(MtopEnv env) {
        Mtop mtop = getMtop();
        if (mtop == null) {
            throw new IllegalArgumentException("please setAndroidContext first!");
        }
        switch (env) {
            case Release:
                mtop.switchEnvMode(EnvModeEnum.ONLINE);
                break;
            case PreRelease:
                mtop.switchEnvMode(EnvModeEnum.PREPARE);
                break;
            case Daily:
                mtop.switchEnvMode(EnvModeEnum.TEST);
                break;
        }
    }

    public void enableMtopSDKLog() {
        Mtop mtop = getMtop();
        if (mtop == null) {
            throw new IllegalArgumentException("please setAndroidContext first!");
        }
        mtop.logSwitch(true);
    }

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        Mtop.setAppKeyIndex(onlineIndex, dailyIndex);
    }

    public static void disableSPDY() {
        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public void setAndroidContext(Context context) {
        androidContext = context;
    }

    public void setPost(boolean isPost) {
        post = isPost;
    }

    public void setJsonType(JsonTypeEnum typeEnum) {
        this.jsonType = typeEnum;
    }

    public boolean isWua() {
        return wua;
    }

    public void setWua(boolean wua) {
        this.wua = wua;
    }

    public List<String> getWuaApis() {
        return wuaApis;
    }

    public void setWuaApis(List<String> wuaApis) {
        this.wuaApis = wuaApis;
    }

    public void registerSessionInfo(final String sid, final String ecode, final String userId) {
        final Mtop mtop = getMtop();
        if (mtop != null) {
            // The session is registered on the main queue. From another thread, sync blocks the
            // caller until the registration has run there. Without an Android context the call
            // does nothing.
            if (DispatchUtil.isMainQueue()) {
                mtop.registerSessionInfo(sid, ecode, userId);
            } else {
                DispatchUtil.getMainQueue().sync(new Runnable() {
                    @Override
                    public void run() {
                        mtop.registerSessionInfo(sid, ecode, userId);
                    }
                });
            }
        }
    }

    public void logout() {
        final Mtop mtop = getMtop();
        if (mtop != null) {
            // Uses the same main-queue handoff as registerSessionInfo, and is likewise a no-op
            // without an Android context.
            if (DispatchUtil.isMainQueue()) {
                mtop.logout();
            } else {
                DispatchUtil.getMainQueue().sync(new Runnable() {
                    @Override
                    public void run() {
                        mtop.logout();
                    }
                });
            }
        }
    }

    @Override
    public String getMonitorKey(RemoteContext<I, P, C> remoteContext) {
        MtopInfo mtopInfo = remoteContext.getInfo();
        // Joins api and version with an underscore, e.g. api "mtop.item.get" and version "1.0"
        // give "mtop.item.get_1.0". process builds the same string to match entries in wuaApis.
        return String.format("%s_%s", mtopInfo.getApi(), mtopInfo.getVersion());
    }

    @Override
    public Monitor.Type getMonitorType() {
        return Monitor.Type.MTOP_SDK;
    }

    @Override
    public boolean preProcess(RemoteContext<I, P, C> remoteContext) {
        // Returning false without a context stops the request before any MtopRequest is built.
        if (getAndroidContext() == null) {
            return false;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(remoteContext.getInfo().getApi());
        request.setVersion(remoteContext.getInfo().getVersion());
        request.setNeedEcode(remoteContext.getInfo().isNeedEcode());
        request.setNeedSession(true);//总是为true
        // The parameter is serialized to JSON with fastjson. A null parameter leaves the request
        // data unset.
        if (remoteContext.getParameter() != null) {
            request.setData(JSON.toJSONString(remoteContext.getParameter()));
        }
        // process reads this back and casts it to MtopRequest, so it depends on preProcess having
        // run first and returned true.
        remoteContext.setInternalRequest(request);
        return true;
    }

    private Mtop getMtop() {
        return getAndroidContext() == null ? null : Mtop.instance(getAndroidContext());
    }

    @Override
    public void process(RemoteContext<I, P, C> remoteContext) {
        // needCache and the per-request wua flag can only be read from an MtopSDKInfo; any other
        // MtopInfo leaves both false here.
        boolean needCache = false;
        boolean needWua = false;
        MtopInfo mtopInfo = remoteContext.getInfo();
        if (mtopInfo instanceof MtopSDKInfo) {
            needCache = ((MtopSDKInfo)mtopInfo).isNeedCache();
            needWua = ((MtopSDKInfo)mtopInfo).isNeedWua();
        }
        // wua is enabled when any of three sources asks for it: the request's own flag, a wuaApis
        // entry equal to this request's "api_version" key, or the handler-wide wua flag. For
        // example, wuaApis ["mtop.a_1.0"] enables it for api "mtop.a" version "1.0" only.
        if(wuaApis != null && !wuaApis.isEmpty()){
            for(String key : getWuaApis()) {
                if (String.format("%s_%s", mtopInfo.getApi(), mtopInfo.getVersion()).equals(key)) {
                    needWua = true;
                    break;
                }
            }
        }
        if(wua) {
            needWua = true;
        }

        MtopRequest request = (MtopRequest)remoteContext.getInternalRequest();
        // The request is built with the ttid taken from ClientInfo.
        MtopBuilder builder = getMtop().build(request, ClientInfo.getInstance().getTtid());
        if(post){
            builder.reqMethod(MethodEnum.POST);
        }

        if(needWua) {
            builder.useWua();
        }

        if(jsonType != null) {
            builder.setJsonType(jsonType);
        }
        // The cache-aware listener, which also receives onCached, is attached only when needCache
        // is set.
        builder.addListener(needCache ? new DefaultCallBackWithCache<I, P, C>(remoteContext, this.httpResponseInterceptor, getCallbackQueue()) : new DefaultCallBack<I, P, C>(remoteContext,this.httpResponseInterceptor,getCallbackQueue()));
        builder.asyncRequest();
    }

    /**
     * Listener handed to MtopBuilder. It captures the callback from the context at construction,
     * so a callback set on the context afterwards is not seen. Each delivery to the callback runs
     * directly when the current queue is callbackQueue, and is otherwise posted asynchronously to
     * it.
     */
    public static class DefaultCallBack<I extends MtopInfo, P, C extends MtopRemoteCallback> implements MtopCallback.MtopFinishListener, MtopCallback.MtopHeaderListener, MtopCallback.MtopProgressListener {

        protected RemoteContext remoteContext;
        protected MtopRemoteCallback callback;
        protected HttpResponseInterceptor httpResponseInterceptor;
        protected Queue callbackQueue;

        public DefaultCallBack(RemoteContext<I, P, C> remoteContext, HttpResponseInterceptor responseInterceptor, Queue queue) {
            this.remoteContext = remoteContext;
            callback = remoteContext.getCallback();
            this.httpResponseInterceptor = responseInterceptor;
            callbackQueue = queue;
        }

        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
            MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
            onMtopResponseFinished(mtopResponse);
        }

        protected void onMtopResponseFinished(final MtopResponse mtopResponse) {
            if (callback != null) {
                final HashMap<String, Object> extra = new HashMap<String, Object>();
                // The raw MtopResponse goes into extra under its class name so that callbacks can
                // inspect it.
                extra.put(MtopResponse.class.getName(), mtopResponse);
                // Only system, network, expired-request, 41X, API-locked and SDK errors are
                // reported through onFailed, carrying the retCode. Any other response goes to
                // onStringReturn as UTF-8 text.
                if (mtopResponse.isSystemError() || mtopResponse.isNetworkError() || mtopResponse
                        .isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse.isApiLockedResult() ||
                        mtopResponse.isMtopSdkError()) {
                    if(callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                        callback.onFailed(remoteContext, extra, new RemoteObjectException(mtopResponse.getRetCode()));
                    }else {
                        callbackQueue.async(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(remoteContext, extra, new RemoteObjectException(mtopResponse.getRetCode()));
                            }
                        });
                    }
                } else {
                    final byte[] bytedata = convertFromResponse(mtopResponse);
                    if(callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                        callback.onStringReturn(remoteContext, extra, new String(bytedata, Charset.forName("UTF-8")));
                    }else {
                        callbackQueue.async(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStringReturn(remoteContext, extra, new String(bytedata, Charset.forName("UTF-8")));
                            }
                        });
                    }
                }
            }
        }

        protected byte[] convertFromResponse(MtopResponse mtopResponse) {
            // When the response carries no body, a JSON body is built from MtopBaseReturn with a
            // single ret entry "code::message". For example, retCode "E1" and retMsg "timeout"
            // give ret ["E1::timeout"]. api and v are filled in only when the context holds an
            // MtopInfo.
            byte[] bytedata = mtopResponse.getBytedata();
            if (bytedata == null) {
                MtopBaseReturn mtopBaseReturn = new MtopBaseReturn();
                if (remoteContext != null && remoteContext.getInfo() != null && remoteContext
                        .getInfo() instanceof MtopInfo) {
                    MtopInfo mtopInfo = (MtopInfo)remoteContext.getInfo();
                    mtopBaseReturn.setApi(mtopInfo.getApi());
                    mtopBaseReturn.setV(mtopInfo.getVersion());
                }
                mtopBaseReturn.setRet(new String[] {String.format("%s::%s", mtopResponse.getRetCode(), mtopResponse
                        .getRetMsg())});
                bytedata = JSON.toJSONBytes(mtopBaseReturn);
            }
            return bytedata;
        }

        @Override
        public void onHeader(MtopHeaderEvent mtopHeaderEvent, Object o) {
            // Headers go only to the interceptor, whether or not a callback is set.
            if (httpResponseInterceptor != null) {
                httpResponseInterceptor.onHeaderReturn(mtopHeaderEvent.getHeader());
            }
        }

        @Override
        public void onDataReceived(final MtopProgressEvent mtopProgressEvent, Object o) {
            if (callback != null) {
                if(callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                    // Forwards the event's size and total to downloadProgress.
                    callback.downloadProgress(0, mtopProgressEvent.getSize(), mtopProgressEvent
                            .getTotal());
                }else {
                    callbackQueue.async(new Runnable() {
                        @Override
                        public void run() {
                            callback.downloadProgress(0, mtopProgressEvent.getSize(), mtopProgressEvent
                                    .getTotal());
                        }
                    });
                }

            }
        }
    }

    /**
     * Adds onCached. A cached response skips the failure checks of onMtopResponseFinished and is
     * passed straight to onStringReturn. IS_CACHED_KEY is set to true in extra so the callback can
     * tell it apart from the result delivered by onFinished.
     */
    public static class DefaultCallBackWithCache<I extends MtopInfo, P, C extends MtopRemoteCallback> extends
            DefaultCallBack<I, P, C> implements MtopCallback.MtopCacheListener {
        public DefaultCallBackWithCache(RemoteContext<I, P, C> remoteContext, HttpResponseInterceptor responseInterceptor, Queue queue) {
            super(remoteContext, responseInterceptor, queue);
        }

        @Override
        public void onCached(MtopCacheEvent mtopCacheEvent, Object o) {
            if (callback != null) {
                MtopResponse mtopResponse = mtopCacheEvent.getMtopResponse();
                final HashMap<String, Object> extra = new HashMap<String, Object>();
                extra.put(MtopResponse.class.getName(), mtopResponse);
                extra.put(IS_CACHED_KEY, true);
                final byte[] bytedata = convertFromResponse(mtopResponse);
                if(callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                    callback.onStringReturn(remoteContext, extra, new String(bytedata, Charset.forName("UTF-8")));
                }else {
                    callbackQueue.async(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStringReturn(remoteContext, extra, new String(bytedata, Charset.forName("UTF-8")));
                        }
                    });
                }
            }
        }
    }
}
