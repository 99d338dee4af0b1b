/*
 * Groups the plugin's shared keys and codes. Config keys name ANConfig properties that the URL and
 * header builders look up, and Request keys name request properties.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

public class FN2ANPluginConstants {

    /**
     * 默认下载类型
     */
    public static final int DOWNLOAD_TYPE_DEFAULT = 0;
    /**
     * 重新开始下载的下载类型
     */
    public static final int DOWNLOAD_TYPE_RESTART = 1;

    /**
     * Each key is read with ANConfig.getProperty when a request is built; a value of the wrong
     * type is logged and then ignored rather than failing the request.
     */
    public interface Config {
        /**
         * Mtop参数配置对象，通过ANConfig的property设置。
         * 取值：IMtopParamsDelegate
         * 该插件使用到的参数有IMtopParamsDelegate提供的getMtopWua
         */
        String FN2AN_MTOP_PARAMS_DELEGATE = "FN2AN_mtop_params_delegate";
        /**
         * Mtop HTTP参数配置对象，通过ANConfig的property设置。
         * 取值：IMtopHttpParamsDelegate
         * 该插件使用到的参数有getMtopTimeOffset、getMtopSign
         */
        String FN2AN_MTOP_HTTP_PARAMS_DELEGATE = "FN2AN_mtop_http_params_delegate";
    }

    public interface Request {

        /**
         * 网络外附加数据（非必须）
         */
        String FN2AN_MTOP_EXTRA_DATA = "FN2AN_mtop_extra_data";
    }
}
