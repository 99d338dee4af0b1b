/*
 * Builds and splits the "prop:value" id strings that identify a property value.
 */
package com.taobao.android.detail.sdk.utils.sku;

import android.text.TextUtils;

/**
 * 属性值 id（ppath）"属性id:值id" 的拼接与拆分
 */
public class PpathUtils {

    /**
     * There is no null check, so a null part appears as the text "null", e.g. ("20509", null)
     * gives "20509:null".
     */
    public static String joinPropValueId(String propId, String valueId) {
        return propId + ":" + valueId;
    }

    /**
     * 取出 ppath 中的属性 id；没有 ":" 时返回空串
     */
    public static String extractPropStrId(String propValueId) {
        if (TextUtils.isEmpty(propValueId)) {
            return "";
        }
        int index = propValueId.indexOf(':');
        // Splits at the first colon, e.g. "1627207:28341" gives "1627207".
        return index < 0 ? "" : propValueId.substring(0, index);
    }
}
