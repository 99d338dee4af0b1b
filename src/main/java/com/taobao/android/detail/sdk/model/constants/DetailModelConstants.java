/*
 * Shared converters used when reading detail JSON.
 */
package com.taobao.android.detail.sdk.model.constants;

import com.taobao.android.detail.sdk.utils.EntryConverter;

/**
 * 模型解析用到的常量
 */
public class DetailModelConstants {

    /**
     * 把 json 中的值转为字符串，null 保持为 null
     */
    public static final EntryConverter<Object, String> STRING_ENTRY_CONVERTER = new EntryConverter<Object, String>() {
        @Override
        public String convert(Object entry) {
            // Uses toString, so the number 12 becomes "12" and a nested object becomes its JSON
            // text.
            return entry == null ? null : entry.toString();
        }
    };
}
