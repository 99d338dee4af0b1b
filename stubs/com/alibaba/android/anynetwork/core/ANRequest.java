/*
 * Stand-in for AnyNetwork's request: a base type ("mtop" or "http") and its options, kept as
 * named properties.
 */
package com.alibaba.android.anynetwork.core;

import java.util.HashMap;
import java.util.Map;

public class ANRequest {

    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_POST = 2;

    public static final String BASE_TYPE = "base_type";

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public ANRequest setProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    private String string(String key) {
        Object v = properties.get(key);
        return v == null ? null : v.toString();
    }

    private boolean flag(String key) {
        return Boolean.TRUE.equals(properties.get(key));
    }

    private int number(String key, int otherwise) {
        Object v = properties.get(key);
        return v instanceof Number ? ((Number) v).intValue() : otherwise;
    }

    public ANRequest setBaseType(String type) { return setProperty(BASE_TYPE, type); }
    public String getBaseType() { return string(BASE_TYPE); }
    public ANRequest setNetworkMtopApiName(String api) { return setProperty("mtop_api_name", api); }
    public String getNetworkMtopApiName() { return string("mtop_api_name"); }
    public ANRequest setNetworkMtopApiVersion(String v) { return setProperty("mtop_api_version", v); }
    public String getNetworkMtopApiVersion() { return string("mtop_api_version"); }
    public ANRequest setNetworkMtopNeedEcode(boolean need) { return setProperty("mtop_need_ecode", need); }
    public boolean getNetworkMtopNeedEcode() { return flag("mtop_need_ecode"); }
    public ANRequest setNetworkMtopUseHttps(boolean https) { return setProperty("mtop_use_https", https); }
    public boolean getNetworkMtopUseHttps() { return flag("mtop_use_https"); }
    public ANRequest setNetworkMtopUseWua(boolean wua) { return setProperty("mtop_use_wua", wua); }
    public boolean getNetworkMtopUseWua() { return flag("mtop_use_wua"); }
    public ANRequest setNetworkMtopDataJsonString(String data) { return setProperty("mtop_data", data); }
    public String getNetworkMtopDataJsonString() { return string("mtop_data"); }
    public ANRequest setNetworkMtopNetworkQuality(String quality) { return setProperty("mtop_network_quality", quality); }
    public String getNetworkMtopNetworkQuality() { return string("mtop_network_quality"); }
    public ANRequest setNetworkMtopLocation(String location) { return setProperty("mtop_location", location); }
    public String getNetworkMtopLocation() { return string("mtop_location"); }
    /** HTTP_METHOD_GET (the default) or HTTP_METHOD_POST. */
    public ANRequest setNetworkHttpMethod(int method) { return setProperty("http_method", method); }
    public int getNetworkHttpMethod() { return number("http_method", HTTP_METHOD_GET); }
    public ANRequest setNetworkHttpUrl(String url) { return setProperty("http_url", url); }
    public String getNetworkHttpUrl() { return string("http_url"); }
    public ANRequest setNetworkConnectTimeout(int millis) { return setProperty("connect_timeout", millis); }
    public int getNetworkConnectTimeout() { return number("connect_timeout", 15000); }
    public ANRequest setNetworkAsyncCallback(IANAsyncCallback callback) { return setProperty("async_callback", callback); }
    public IANAsyncCallback getNetworkAsyncCallback() { return (IANAsyncCallback) properties.get("async_callback"); }

    @Override
    public String toString() {
        return "ANRequest" + properties;
    }
}
