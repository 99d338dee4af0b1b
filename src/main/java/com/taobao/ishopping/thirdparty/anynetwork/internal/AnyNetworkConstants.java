/*
 * Holds the string keys shared by the AnyNetwork integration, grouped into nested interfaces for
 * service names, extra keys for mtop parameter delegates and a data key for a timestamp offset.
 * Interface fields are implicitly public static final, so each value is a compile-time constant.
 */
package com.taobao.ishopping.thirdparty.anynetwork.internal;

/**
 * AnyNetwork component constant definitions
 * 
 */
public class AnyNetworkConstants {

    public interface InstallServiceKeys {
        String FAST_NETWORK = "FastNetwork";
        String 	FAST_NETWORK_HTTP = "FastNetworkHttp";
    }

    public interface ExtraKeys {
        public static final String FN2AN_MTOP_PARAMS_DELEGATE = "FN2AN_mtop_params_delegate";
        public static final String FN2AN_MTOP_HTTP_PARAMS_DELEGATE = "FN2AN_mtop_http_params_delegate";
    }

    public interface DataKeys {
        public static final String FN2AN_MTOP_TIMESTAMP_OFFSET = "FN2AN_mtop_timestamp_offset";
    }

}
