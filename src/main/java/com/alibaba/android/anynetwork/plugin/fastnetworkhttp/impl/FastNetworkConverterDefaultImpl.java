/*
 * Default conversions between the generic request and response objects and the library's HTTP
 * types. A request gets its method, timeout, URL and headers from the MtopProtocol builders and a
 * CA path chosen by environment. Every converted response is tagged "mtop" with base code 0.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp.impl;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.plugin.fastnetworkhttp.IFastNetworkConverter;
import com.alibaba.android.anynetwork.plugin.fastnetworkhttp.SupportBaseType;
import com.alibaba.android.fastnetwork.http.FNHttpRequest;
import com.alibaba.android.fastnetwork.http.FNHttpResponse;
import com.alibaba.android.fastnetwork.utils.ILogProxy;

public class FastNetworkConverterDefaultImpl implements IFastNetworkConverter {

    private final static String TAG = "FastNetworkConverterDefaultImpl";

    @Override
    public ILogProxy convertLogProxy(final com.alibaba.android.anynetwork.core.utils.ILogProxy proxy) {
        // A null proxy maps to null, and updateConfig passes that straight to the manager.
        if (proxy == null) {
            return null;
        }

        // Each method delegates one-to-one, so every log level keeps its meaning across the two
        // logging interfaces.
        return new ILogProxy() {
            @Override
            public void v(String tag, String msg) {
                proxy.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                proxy.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                proxy.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                proxy.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                proxy.e(tag, msg);
            }

            @Override
            public void printThrowable(Throwable throwable) {
                proxy.printThrowable(throwable);
            }
        };
    }


    @Override
    public FNHttpRequest convertANRequest2FNHttpRequest(ANConfig anConfig, ANRequest anRequest) {
        // Both arguments must be non-null, because the config and the request are dereferenced
        // here and in the MtopProtocol builders.
        FNHttpRequest fnRequest = new FNHttpRequest();

        // Only 1 and 2 are passed through; any other method value, for example 3, falls back to 1.
        int method = 1;
        if (anRequest.getNetworkHttpMethod() == 1) {
            method = 1;
        } else if (anRequest.getNetworkHttpMethod() == 2) {
            method = 2;
        }
        fnRequest.setHttpMethod(method);
        // 设置超时时间
        fnRequest.setConnectTimeout(anRequest.getNetworkConnectTimeout());
        // 设置url时需要拼接mtop url
        fnRequest.setRequestUrl(MtopProtocol.getApiUrl(anConfig, anRequest));
        // 设置特殊的mtop header
        fnRequest.addHeaders(MtopProtocol.GetApiHeader(anConfig, anRequest));
        // 设置mtop的CA证书路径，环境1时置空该字段
        if (anConfig.getNetworkMtopEnvironment() == 1) {
            fnRequest.setCAPath("");
        } else {
            fnRequest.setCAPath(anConfig.getNetworkMtopCAPath());
        }
        return fnRequest;
    }

    @Override
    public ANResponse convertFNHttpResponse2ANResponse(FNHttpResponse fnHttpResponse) {
        // The body bytes are decoded with the platform default charset; a null body throws before
        // any field is set.
        String stringBody = new String(fnHttpResponse.getResponseBodyByte());
        // The base code is fixed at 0 and success comes from the library response, so an HTTP
        // failure shows only in the network fields.
        return new ANResponse()
                .setBaseType(SupportBaseType.TYPE_MTOP)
                .setBaseResponseCode(0)
                .setNetworkIsSuccess(fnHttpResponse.isSuccess())
                .setNetworkResponseCode(fnHttpResponse.getCode())
                .setNetworkResponseMessage(fnHttpResponse.getMessage())
                .setNetworkResponseStringBody(stringBody)
                .setNetworkHeader(fnHttpResponse.getHeader());
    }
}
