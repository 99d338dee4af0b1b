package com.taobao.android.detail.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.lang.UrlBuilder;

import java.util.Map;

/**
 * App item detail page url helper.
 */
public class UrlHelper {

    /**
     * 附加 query 功能.
     *
     * @param url 原始 url
     * @param key 参数 key
     * @param value 参数 value
     *
     * @return 附加后的 url
     */
    public static String appendQuery(String url, String key, String value) {
        return new UrlBuilder(url).appendQuery(key, value).toString();
    }

    /**
     * 详情页 http 协议 url 拼接
     *
     * @param initUrl 初始 url
     * @param params 请求参数
     *
     * @return 详情 http URL
     */
    public static String getDetailHttpUrl(String initUrl, Map<String, String> params) {
        // The params are serialized whole, so "id" also appears inside exParams. exParams is added
        // only while the JSON is under 512 characters; otherwise only id is added.
        String url = initUrl;
        if (params != null) {
            String itemId = params.get("id");
            if (itemId != null) {
                url = appendQuery(url, "id", itemId);
            }

            String data = JSON.toJSONString(params);
            if (data.length() < 512) {
                url = appendQuery(url, "exParams", data);
            }
        }

        return url;
    }
}
