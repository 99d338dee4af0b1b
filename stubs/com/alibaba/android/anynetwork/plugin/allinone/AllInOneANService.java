/*
 * Stand-in for AnyNetwork's all-in-one service: "mtop" requests go through the mtop client to the
 * gateway, "http" requests through the network layer's HTTP client.
 */
package com.alibaba.android.anynetwork.plugin.allinone;

import android.content.Context;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANAsyncCallback;
import com.alibaba.android.anynetwork.core.IANService;

import java.util.concurrent.Future;

import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class AllInOneANService implements IANService {

    public static final String TYPE_MTOP = "mtop";
    public static final String TYPE_HTTP = "http";

    private final Context context;
    private volatile ANConfig config;

    public AllInOneANService(Context context) {
        this.context = context;
    }

    @Override
    public void init(ANConfig config) {
        this.config = config;
    }

    @Override
    public void updateConfig(ANConfig config) {
        this.config = config;
    }

    @Override
    public boolean isSupportRequest(ANRequest request) {
        return TYPE_MTOP.equals(request.getBaseType()) || TYPE_HTTP.equals(request.getBaseType());
    }

    @Override
    public ANResponse syncRequest(ANRequest request) {
        if (TYPE_MTOP.equals(request.getBaseType())) {
            return mtop(request);
        }
        if (TYPE_HTTP.equals(request.getBaseType())) {
            return http(request);
        }
        return ANResponse.generateFailResponse(request.getBaseType(), -1003, "unsupported type " + request.getBaseType());
    }

    @Override
    public ANRequestId asyncRequest(final ANRequest request) {
        Future<?> f = MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                ANResponse response = syncRequest(request);
                IANAsyncCallback cb = request.getNetworkAsyncCallback();
                if (cb != null && !Thread.currentThread().isInterrupted()) {
                    cb.onCallback(response);
                }
            }
        });
        return new ANRequestId(f);
    }

    @Override
    public boolean cancelRequest(ANRequestId requestId) {
        return requestId != null && requestId.getRequestId() instanceof Future
                && ((Future<?>) requestId.getRequestId()).cancel(true);
    }

    @Override
    public Object getDataByKey(String dataKey) {
        return config == null ? null : config.getProperty(dataKey);
    }

    private ANResponse mtop(ANRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getNetworkMtopApiName());
        mtopRequest.setVersion(request.getNetworkMtopApiVersion());
        if (request.getNetworkMtopDataJsonString() != null) {
            mtopRequest.setData(request.getNetworkMtopDataJsonString());
        }
        mtopRequest.setNeedEcode(request.getNetworkMtopNeedEcode());
        mtopRequest.setNeedSession(true);
        Mtop mtop = Mtop.instance(context);
        ANConfig c = config;
        if (c != null && c.getNetworkMtopSid() != null) {
            mtop.registerSessionInfo(c.getNetworkMtopSid(), c.getNetworkMtopEcode(), mtop.getUserId());
        }
        MtopBuilder builder = mtop.build(mtopRequest, c == null ? null : c.getNetworkMtopTtid())
                .setConnectionTimeoutMilliSecond(request.getNetworkConnectTimeout());
        if (request.getNetworkHttpMethod() == ANRequest.HTTP_METHOD_POST) {
            builder.reqMethod(MethodEnum.POST);
        }
        if (request.getNetworkMtopUseWua()) {
            builder.useWua();
        }
        MtopResponse r = builder.syncRequest();
        return new ANResponse().setBaseType(TYPE_MTOP).setBaseResponseCode(0)
                .setNetworkIsSuccess(r.isApiSuccess()).setNetworkResponseCode(r.getResponseCode())
                .setNetworkResponseMessage(r.getRetCode() + "::" + r.getRetMsg())
                .setNetworkResponseByteBody(r.getBytedata()).setNetworkHeader(r.getHeaderFields());
    }

    private ANResponse http(ANRequest request) {
        RequestImpl r = new RequestImpl(request.getNetworkHttpUrl());
        r.setMethod(request.getNetworkHttpMethod() == ANRequest.HTTP_METHOD_POST ? "POST" : "GET");
        r.setConnectTimeout(request.getNetworkConnectTimeout());
        Response response = new HttpNetwork(context).syncSend(r, null);
        int code = response.getStatusCode();
        return new ANResponse().setBaseType(TYPE_HTTP).setBaseResponseCode(0)
                .setNetworkIsSuccess(code >= 200 && code < 300).setNetworkResponseCode(code)
                .setNetworkResponseMessage(response.getDesc()).setNetworkResponseByteBody(response.getBytedata())
                .setNetworkHeader(response.getConnHeadFields());
    }
}
