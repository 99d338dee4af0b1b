/*
 * Turns fastjson arrays and objects into model collections, one entry at a time, through an
 * EntryConverter. It also guards strings against null.
 */
package com.taobao.android.detail.sdk.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模型解析工具
 */
public class DetailModelUtils {

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * 逐项转换 json 数组，转换结果为 null 的项被略过；数组为 null 时返回空列表
     */
    public static <T> ArrayList<T> convertJSONArray(JSONArray array, EntryConverter<Object, T> converter) {
        ArrayList<T> list = new ArrayList<T>();
        // A null converter is handled like a null array: the result is an empty list, never null.
        if (array == null || converter == null) {
            return list;
        }
        for (Object entry : array) {
            // The converter sees each raw element, which may itself be null. A null result drops
            // the element, so the list can be shorter than the array: three entries with one null
            // conversion give two items.
            T item = converter.convert(entry);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 逐项转换 json 对象的值，键不变；对象为 null 时返回空表
     */
    public static <T> HashMap<String, T> convertJSONObject(JSONObject object, EntryConverter<Object, T> converter) {
        HashMap<String, T> map = new HashMap<String, T>();
        if (object == null || converter == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            T value = converter.convert(entry.getValue());
            // Keys whose converted value is null are left out rather than mapped to null.
            if (value != null) {
                map.put(entry.getKey(), value);
            }
        }
        return map;
    }
}
