/*
 * Defines the three conversions the service needs: bridging the log proxy when the config is
 * applied, converting the request before it is sent, and converting the response after sync or
 * async completion.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.fastnetwork.http.FNHttpRequest;
import com.alibaba.android.fastnetwork.http.FNHttpResponse;
import com.alibaba.android.fastnetwork.utils.ILogProxy;

/**
 * 用于ANRequest和FNRequest、FNResponse和ANResponse的转化
 */
public interface IFastNetworkConverter {

    ILogProxy convertLogProxy(com.alibaba.android.anynetwork.core.utils.ILogProxy proxy);

    /**
     * Receives the service's stored config, which is still null if no non-null config was ever
     * passed to init or updateConfig.
     */
    FNHttpRequest convertANRequest2FNHttpRequest(ANConfig config, ANRequest anRequest);

    ANResponse convertFNHttpResponse2ANResponse(FNHttpResponse response);

}
