/*
 * Builds the gateway URL and the header map for an mtop request from the config and the request.
 * getApiUrl picks a prefix by environment and scheme, then appends the API name, the version, the
 * URL-encoded JSON data and an optional wua. GetApiHeader collects identity headers, a timestamp
 * in seconds shifted by the gateway offset, and an optional signature. Both optional values come
 * from delegate objects stored as ANConfig properties under the plugin's Config keys.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp.impl;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.utils.ANLog;
import com.alibaba.android.anynetwork.plugin.fastnetworkhttp.FN2ANPluginConstants;
import com.alibaba.android.anynetwork.plugin.fastnetworkhttp.IMtopHttpParamsDelegate;
import com.alibaba.android.fastnetwork.mtop.IMtopParamsDelegate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MtopProtocol {

    private final static String TAG = "FastNetworkHttpPluginMtopProtocol";


    private final static String MTOP_SDK_USE_HTTPS = "1";//使用https
    private final static String MTOP_VERSION = "4.0";
    private static final String MTOP_CONTENT_TYPE =
            "application/x-www-form-urlencoded;charset=utf-8";


    private static final String ENVIRONMENT_RELEASE_HTTP_URL_PREFIX = "http://api.release.mtop.example/gw/";
    private static final String ENVIRONMENT_RELEASE_HTTPS_URL_PREFIX = "https://api.release.mtop.example/gw/";
    private static final String ENVIRONMENT_DAILY_HTTP_URL_PREFIX = "http://api.daily.mtop.example/gw/";
    private static final String ENVIRONMENT_DAILY_HTTPS_URL_PREFIX = "https://api.daily.mtop.example/gw/";
    private static final String ENVIRONMENT_DEBUG_HTTP_URL_PREFIX = "http://api.debug.mtop.example/gw/";
    private static final String ENVIRONMENT_DEBUG_HTTPS_URL_PREFIX = "https://api.debug.mtop.example/gw/";


    /**
     * The result has the shape prefix + apiName + "/" + version + "/?data=" + encoded JSON +
     * "&type=json", with "&wua=..." added when the request asks for it and a delegate exists.
     */
    public static String getApiUrl(ANConfig anConfig, ANRequest anRequest) {
        String url = "";
        StringBuilder blder = new StringBuilder();
        // Environment 2 selects the daily prefixes, 1 the debug ones and 4 the release ones. Any
        // other value adds no prefix, so the URL then starts with the API name.
        boolean useHttps = anRequest.getNetworkMtopUseHttps();

        //根据不同的环境赋值
        if (anConfig.getNetworkMtopEnvironment() == 2) {
            if (useHttps) {
                blder.append(ENVIRONMENT_DAILY_HTTPS_URL_PREFIX);
            } else {
                blder.append(ENVIRONMENT_DAILY_HTTP_URL_PREFIX);
            }
        } else if (anConfig.getNetworkMtopEnvironment() == 1) {
            if (useHttps) {
                blder.append(ENVIRONMENT_DEBUG_HTTPS_URL_PREFIX);
            } else {
                blder.append(ENVIRONMENT_DEBUG_HTTP_URL_PREFIX);
            }
        } else if (anConfig.getNetworkMtopEnvironment() == 4) {
            if (useHttps) {
                blder.append(ENVIRONMENT_RELEASE_HTTPS_URL_PREFIX);
            } else {
                blder.append(ENVIRONMENT_RELEASE_HTTP_URL_PREFIX);
            }
        }
        blder.append(anRequest.getNetworkMtopApiName());
        blder.append("/");
        blder.append(anRequest.getNetworkMtopApiVersion());
        blder.append("/?data=");

        String data = anRequest.getNetworkMtopDataJsonString();
        String paramjsonstring = null;
        try {
            // Form-encodes the JSON, so {"a":1} becomes %7B%22a%22%3A1%7D; a null data string
            // makes encode throw.
            paramjsonstring = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        blder.append(paramjsonstring);

        blder.append("&type=json");
        boolean useWua = anRequest.getNetworkMtopUseWua();
        // The wua is added only when the request asks for it and the config holds an
        // IMtopParamsDelegate; otherwise the parameter is left out. The value is appended as it
        // is, without URL encoding.
        if (useWua) {
            // 获取外部设置的mtop配置
            Object mtopParamsDelegateObj = anConfig.getProperty(FN2ANPluginConstants.Config.FN2AN_MTOP_PARAMS_DELEGATE);
            IMtopParamsDelegate mtopParamsDelegate = null;
            if (mtopParamsDelegateObj != null) {
                // A property of any other type is logged and treated as absent, so the request
                // continues without that delegate.
                if (mtopParamsDelegateObj instanceof IMtopParamsDelegate) {
                    mtopParamsDelegate = (IMtopParamsDelegate) mtopParamsDelegateObj;
                } else {
                    ANLog.e(TAG, "MtopParamsDelegateObj is wrong type:" + mtopParamsDelegateObj.getClass() + ", " + mtopParamsDelegateObj.toString());
                }
            }
            if (mtopParamsDelegate != null) {
                String wua = mtopParamsDelegate.getMtopWua();
                blder.append("&wua=" + wua);
            }
        }
        url = blder.toString();
        return url;
    }

    public static Map<String, String> GetApiHeader(ANConfig anConfig, ANRequest anRequest) {
        Map<String, String> headermap = new HashMap<String, String>();

        // The sid header is skipped when it is null or empty, whereas ttid and devid are always
        // put, even when they are null.
        if (anConfig.getNetworkMtopSid() != null && anConfig.getNetworkMtopSid().length() > 0) {
            headermap.put("m-sid", anConfig.getNetworkMtopSid());
        }
        headermap.put("m-ttid", anConfig.getNetworkMtopTtid());
        headermap.put("m-devid", anConfig.getNetworkMtopDeviceid());

        // Network quality and location follow the same rule as sid and are added only when
        // non-empty.
        if (anRequest.getNetworkMtopNetworkQuality() != null && anRequest.getNetworkMtopNetworkQuality().length() > 0) {
            headermap.put("m-nq", anRequest.getNetworkMtopNetworkQuality());
        }

        if (anRequest.getNetworkMtopLocation() != null && anRequest.getNetworkMtopLocation().length() > 0) {
            headermap.put("m-location", anRequest.getNetworkMtopLocation());
        }


        // 获取外部设置的mtop配置
        Object mtopHttpParamsDelegateObj = anConfig.getProperty(FN2ANPluginConstants.Config.FN2AN_MTOP_HTTP_PARAMS_DELEGATE);
        IMtopHttpParamsDelegate mtopHttpParamsDelegate = null;
        if (mtopHttpParamsDelegateObj != null) {
            if (mtopHttpParamsDelegateObj instanceof IMtopHttpParamsDelegate) {
                mtopHttpParamsDelegate = (IMtopHttpParamsDelegate) mtopHttpParamsDelegateObj;
            } else {
                ANLog.e(TAG, "MtopHttpParamsDelegateObj is wrong type:" + mtopHttpParamsDelegateObj.getClass() + ", " + mtopHttpParamsDelegateObj.toString());
            }
        }

        //header里加t，单位为秒，加上网关时间偏移量
        long now = Long.valueOf(new Date().getTime() / 1000);
        // The timestamp is in seconds: 12345678 ms becomes 12345, and with an offset of 3 the m-t
        // value is 12348. Without a delegate the offset is 0, so the device clock is used as it
        // is.
        long offset = mtopHttpParamsDelegate != null ? mtopHttpParamsDelegate.getMtopTimeOffset() : 0;
        long mtopApiTime = now + offset;
        String mt = String.valueOf(mtopApiTime);
        headermap.put("m-t", mt);

        // m-sign is present only when a delegate exists; the delegate receives the config and the
        // request, not the headers built so far.
        if (mtopHttpParamsDelegate != null) {
            String sign = mtopHttpParamsDelegate.getMtopSign(anConfig, anRequest);
            headermap.put("m-sign", sign);
        }

        headermap.put("m-pv", MTOP_VERSION);
        // 添加appkey在header中
        headermap.put("m-appkey", anConfig.getNetworkMtopAppKey());

        // 传送常用相关的参数
        headermap.put("m-e", anConfig.getNetworkMtopImei());
        headermap.put("m-s", anConfig.getNetworkMtopImsi());
        headermap.put("x-features", "1");

        // The content type declares form-urlencoded UTF-8 for every request, whatever the HTTP
        // method.
        headermap.put("Content-Type", MTOP_CONTENT_TYPE);
        return headermap;
    }
}
