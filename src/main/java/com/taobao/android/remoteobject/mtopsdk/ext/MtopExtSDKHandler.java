/*
 * Sends an mtop request described by a RemoteContext through RemoteBusiness. process reads
 * per-request cache and wua flags from the context's info and merges them with handler-level
 * settings inherited from MtopSDKHandler. It then configures a RemoteBusiness built from the
 * context's internal MtopRequest, registers a listener and starts the request. The two nested
 * listeners route RemoteBusiness success, error and system-error callbacks, plus cached results in
 * the cache variant, to the inherited DefaultCallBack handling. A lazily created shared instance
 * serves as the default handler.
 */
package com.taobao.android.remoteobject.mtopsdk.ext;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.HttpResponseInterceptor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.IRemoteProcessListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Mtop-Sdk的扩展项目 <br>
 *
 * @see com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler
 */
public class MtopExtSDKHandler<I extends MtopInfo, P, C extends MtopRemoteCallback> extends MtopSDKHandler<I, P, C>
        implements RemoteHandler<I, P, C> {
    /**
     * {@inheritDoc}
     */
    @Override
    public void process(RemoteContext<I, P, C> context) {
        // Both flags stay false unless the info is an MtopSDKInfo, so a plain MtopInfo gets
        // neither the cache listener nor per-request wua.
        boolean needCache = false;
        boolean needWua = false;
        MtopInfo info = context.getInfo();
        if (info instanceof MtopSDKInfo) {
            needCache = ((MtopSDKInfo) info).isNeedCache();
            needWua = ((MtopSDKInfo) info).isNeedWua();
        }
        // api_version 在需要wua的api列表中时开启wua
        if (wuaApis != null && !wuaApis.isEmpty()) {
            // Each entry is compared exactly against "api_version"; for api mtop.item.detail and
            // version 1.0 the key is "mtop.item.detail_1.0". The first match sets needWua and ends
            // the loop.
            for (String api : getWuaApis()) {
                if (String.format("%s_%s", info.getApi(), info.getVersion())
                          .equals(api)) {
                    needWua = true;
                    break;
                }
            }
        }
        // The handler-wide flag forces wua for every request. No step turns wua off, so the
        // per-request flag, the API list and this flag combine as an OR.
        if (wua) {
            needWua = true;
        }

        // The cast requires the context's internal request to be an MtopRequest already; any other
        // type throws ClassCastException here.
        MtopRequest mtopRequest = (MtopRequest) context.getInternalRequest();
        RemoteBusiness rb = RemoteBusiness.build(mtopRequest, ClientInfo
                .getInstance().getTtid());
        // POST is chosen only by the handler-wide flag; otherwise no method is set and
        // RemoteBusiness keeps its own.
        if (post) {
            rb.reqMethod(MethodEnum.POST);
        }
        if (needWua) {
            rb.useWua();
        }
        // A null jsonType leaves the serializer setting of RemoteBusiness untouched.
        if (null != jsonType) {
            rb.setJsonType(jsonType);
        }
        // The listener is registered before startRequest so no result can arrive unhandled; the
        // cache-aware listener is used only when the info asked for caching.
        rb.registeListener(needCache
                                   ? new DefaultCallBackWithCacheForRB<I, P, C>(
                context, httpResponseInterceptor,
                getCallbackQueue())
                                   : new DefaultCallBackForRB<I, P, C>(context,
                                                                       httpResponseInterceptor,
                                                                       getCallbackQueue())
        );
        rb.startRequest();
    }

    private static MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> INSTANCE;

    /**
     * Synchronized so concurrent first calls create a single instance; every later call returns
     * that same object.
     */
    public synchronized static MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> getMtopExtSDKDefault() {
        if (INSTANCE == null) {
            INSTANCE = new MtopExtSDKHandler<>();
        }
        return INSTANCE;
    }


    public static class DefaultCallBackForRB<I extends MtopInfo, P, C extends MtopRemoteCallback>
            extends DefaultCallBack<I, P, C> implements IRemoteBaseListener, IRemoteProcessListener {
        public DefaultCallBackForRB(RemoteContext<I, P, C> context,
                                    HttpResponseInterceptor interceptor,
                                    Queue callbackQueue) {
            super(context, interceptor, callbackQueue);
        }

        /**
         * System error, success and error all go to onMtopResponseFinished with just the response,
         * ignoring requestType and requestContext, so the outcome has to be read from the
         * MtopResponse itself.
         */
        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse,
                                  Object requestContext) {
            onMtopResponseFinished(mtopResponse);
        }

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse,
                              BaseOutDo baseOutDo, Object requestContext) {
            onMtopResponseFinished(mtopResponse);
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse,
                            Object requestContext) {
            onMtopResponseFinished(mtopResponse);
        }
    }


    public static class DefaultCallBackWithCacheForRB<I extends MtopInfo, P, C extends MtopRemoteCallback>
            extends DefaultCallBackWithCache<I, P, C> implements IRemoteBaseListener, IRemoteCacheListener, IRemoteProcessListener {
        public DefaultCallBackWithCacheForRB(RemoteContext<I, P, C> context,
                                             HttpResponseInterceptor interceptor,
                                             Queue callbackQueue) {
            super(context, interceptor, callbackQueue);
        }

        /**
         * Drops baseOutDo and passes the event and request context to the inherited two-argument
         * onCached.
         */
        @Override
        public void onCached(MtopCacheEvent mtopCacheEvent,
                             BaseOutDo baseOutDo, Object requestContext) {
            onCached(mtopCacheEvent, requestContext);
        }

        /**
         * As in DefaultCallBackForRB, every network outcome ends in onMtopResponseFinished with
         * only the MtopResponse.
         */
        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse,
                                  Object requestContext) {
            onMtopResponseFinished(mtopResponse);
        }

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse,
                              BaseOutDo baseOutDo, Object requestContext) {
            onMtopResponseFinished(mtopResponse);
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse,
                            Object requestContext) {
            onMtopResponseFinished(mtopResponse);
        }
    }

}
