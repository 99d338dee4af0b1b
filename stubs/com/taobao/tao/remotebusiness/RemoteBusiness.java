/*
 * Stand-in for RemoteBusiness: an MtopBuilder whose answers reach an IRemoteListener on the main
 * thread. A SUCCESS answer is converted into the output class given to startRequest and goes to
 * onSuccess; a system failure (network, gateway service down) goes to onSystemError of an
 * IRemoteBaseListener; any other ret goes to onError.
 */
package com.taobao.tao.remotebusiness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class RemoteBusiness extends MtopBuilder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MtopListener remoteListener;
    public Class<?> clazz;
    private int requestType;
    private int bizId;
    private boolean showLoginUI = true;
    private volatile boolean cancelled;
    private ApiID runningId;

    protected RemoteBusiness(MtopRequest request, String ttid) {
        super(request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return build(request, null);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(request, ttid);
    }

    public static RemoteBusiness build(Context context, MtopRequest request, String ttid) {
        init(context, ttid);
        return build(request, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo) {
        return build(inputDo, null);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo, String ttid) {
        return new RemoteBusiness(inputDo instanceof MtopRequest ? (MtopRequest) inputDo
                : MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject inputDo, String ttid) {
        init(context, ttid);
        return build(inputDo, ttid);
    }

    private static void init(Context context, String ttid) {
        if (context != null) {
            Mtop.instance(context, SDKConfig.getInstance().getGlobalTtid() == null ? ttid : null);
        }
    }

    public RemoteBusiness registeListener(MtopListener listener) {
        remoteListener = listener;
        return this;
    }

    public RemoteBusiness setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    /** The same setter as setBizId, under the name some callers use. */
    public RemoteBusiness setBizId_2(int bizId) {
        return setBizId(bizId);
    }

    public int getRequestType() {
        return requestType;
    }

    @Override
    public RemoteBusiness reqContext(Object requestContext) {
        super.reqContext(requestContext);
        return this;
    }

    @Override
    public RemoteBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public RemoteBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public RemoteBusiness useCache() {
        super.useCache();
        return this;
    }

    @Override
    public RemoteBusiness useWua() {
        super.useWua();
        return this;
    }

    @Override
    public RemoteBusiness setJsonType(JsonTypeEnum jsonType) {
        super.setJsonType(jsonType);
        return this;
    }

    @Override
    public RemoteBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    public int getBizId() {
        return bizId;
    }

    public RemoteBusiness showLoginUI(boolean show) {
        // The flag is only stored, and nothing in this stub reads it. An expired session therefore
        // reaches the listener as a failed answer, with no login page and no resend. In the mtop
        // SDK, RemoteBusiness uses this flag when it logs the user in again and repeats the
        // request.
        showLoginUI = show;
        return this;
    }

    public boolean isShowLoginUI() {
        return showLoginUI;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outClass) {
        startRequest(0, outClass);
    }

    public void startRequest(int requestType, Class<?> outClass) {
        this.requestType = requestType;
        this.clazz = outClass;
        cancelled = false;
        super.addListener(new Dispatcher());
        runningId = asyncRequest();
    }

    public void cancelRequest() {
        cancelled = true;
        if (runningId != null) {
            runningId.cancelApiCall();
        }
    }

    public boolean isTaskCanceled() {
        return cancelled;
    }

    /** Hands the SDK's events to the registered listener on the main thread. */
    private class Dispatcher implements MtopCallback.MtopFinishListener, MtopCallback.MtopCacheListener,
            MtopCallback.MtopHeaderListener, MtopCallback.MtopProgressListener {

        @Override
        public void onFinished(MtopFinishEvent event, final Object context) {
            final MtopResponse response = event.getMtopResponse();
            final BaseOutDo pojo = response.isApiSuccess() ? MtopConvert.jsonToOutputDO(response.getBytedata(), clazz) : null;
            main(new Runnable() {
                @Override
                public void run() {
                    MtopListener l = remoteListener;
                    if (!(l instanceof IRemoteListener)) {
                        return;
                    }
                    IRemoteListener listener = (IRemoteListener) l;
                    if (response.isApiSuccess()) {
                        listener.onSuccess(requestType, response, pojo, context);
                    } else if (listener instanceof IRemoteBaseListener && (response.isSystemError()
                            || response.isNetworkError() || response.isMtopSdkError() || response.is41XResult()
                            || response.isApiLockedResult())) {
                        ((IRemoteBaseListener) listener).onSystemError(requestType, response, context);
                    } else {
                        listener.onError(requestType, response, context);
                    }
                }
            });
        }

        @Override
        public void onCached(MtopCacheEvent event, final Object context) {
            if (!(remoteListener instanceof IRemoteCacheListener)) {
                return;
            }
            final MtopCacheEvent cached = event;
            final BaseOutDo pojo = MtopConvert.jsonToOutputDO(event.getMtopResponse().getBytedata(), clazz);
            main(new Runnable() {
                @Override
                public void run() {
                    ((IRemoteCacheListener) remoteListener).onCached(cached, pojo, context);
                }
            });
        }

        @Override
        public void onHeader(final MtopHeaderEvent event, final Object context) {
            if (remoteListener instanceof IRemoteProcessListener) {
                main(new Runnable() {
                    @Override
                    public void run() {
                        ((IRemoteProcessListener) remoteListener).onHeader(event, context);
                    }
                });
            }
        }

        @Override
        public void onDataReceived(final MtopProgressEvent event, final Object context) {
            if (remoteListener instanceof IRemoteProcessListener) {
                main(new Runnable() {
                    @Override
                    public void run() {
                        ((IRemoteProcessListener) remoteListener).onDataReceived(event, context);
                    }
                });
            }
        }

        private void main(final Runnable r) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        r.run();
                    }
                }
            });
        }
    }
}
