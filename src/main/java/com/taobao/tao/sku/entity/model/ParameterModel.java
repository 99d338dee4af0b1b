/*
 * Gathers the query parameters of a hierarchical data URI and every String-valued intent extra
 * into one option map. An extra overwrites a query parameter of the same name. If no item id is
 * named, one is taken from the URI's last path segment. Both ids are then removed from the map
 * into their own fields, so getOptions never contains those two keys.
 */
package com.taobao.tao.sku.entity.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 打开 sku 面板的参数：商品 id、预选的 skuId，其余字符串参数（链接的查询参数和 intent 的 extras）作为选项
 */
public class ParameterModel {

    public static final String K_ITEM_ID = "itemId";
    public static final String K_SKU_ID = "skuId";

    /**
     * matches() below requires the whole segment to fit, so "sku12.htm" yields "12" while
     * "xsku12.htm" or "sku12.html" yields nothing.
     */
    private static final Pattern SKU_PATH = Pattern.compile("sku(\\d+)\\.htm");

    private String mItemId;
    private String mSkuId;
    private Map<String, String> mOptions = new HashMap<String, String>();

    public static ParameterModel newInstance(Intent intent) {
        ParameterModel model = new ParameterModel();
        Uri data = intent.getData();
        // Opaque URIs have no query parameters, and getQueryParameterNames throws
        // UnsupportedOperationException on them, hence the isHierarchical check.
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                model.mOptions.put(name, data.getQueryParameter(name));
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Non-string extras, such as numbers or booleans, are left out of the options.
                if (value instanceof String) {
                    model.mOptions.put(key, (String) value);
                }
            }
        }
        // the item page link names the item in its path: .../sku<itemId>.htm
        if (!model.mOptions.containsKey(K_ITEM_ID) && data != null && data.getLastPathSegment() != null) {
            Matcher matcher = SKU_PATH.matcher(data.getLastPathSegment());
            if (matcher.matches()) {
                model.mOptions.put(K_ITEM_ID, matcher.group(1));
            }
        }
        // remove both moves the value out of the options and yields null when the key is absent,
        // leaving the field null.
        model.mItemId = model.mOptions.remove(K_ITEM_ID);
        model.mSkuId = model.mOptions.remove(K_SKU_ID);
        return model;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getSkuId() {
        return mSkuId;
    }

    public Map<String, String> getOptions() {
        return mOptions;
    }
}
