package com.taobao.ishopping.common.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringUtil {

    /**
     * The query parameters of a URL, decoded, in their order; a name given twice keeps its first
     * value. A URL without a query gives an empty map.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
