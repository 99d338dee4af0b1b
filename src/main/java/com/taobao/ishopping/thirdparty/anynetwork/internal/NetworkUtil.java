/*
 * Runs an mtop call synchronously: it builds an ANRequest from the helper's getters, sends it
 * through the global AnyNetwork instance and passes the response to the helper's parseData. The
 * helper's callbacks therefore run on the calling thread before this method returns.
 */
package com.taobao.ishopping.thirdparty.anynetwork.internal;

import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;

public class NetworkUtil {

    private static final String BASE_TYPE_MTOP = "mtop";


    public static void dealAnyNetworkMtopRequest(final IAnyNetworkMtopHelper mtopHelper) {
        ANRequest request = new ANRequest().setBaseType(BASE_TYPE_MTOP)
                .setNetworkMtopApiName(mtopHelper.getApiName())
                .setNetworkMtopApiVersion(mtopHelper.getApiVersion())
                .setNetworkMtopNeedEcode(mtopHelper.isNeedEcode())
                .setNetworkHttpMethod(mtopHelper.getHttpMethod())
                .setNetworkMtopUseHttps(mtopHelper.isUseHttps())
                .setNetworkMtopUseWua(mtopHelper.isUseWua())
                .setNetworkMtopDataJsonString(mtopHelper.getDataJsonString());
        // syncRequest blocks the calling thread until the response returns.
        ANResponse response = AnyNetworkManager.getGlobalAnyNetwork().syncRequest(request);
        mtopHelper.parseData(response);

    }

}
