package com.taobao.android.detail.sdk.utils;

/**
 * 把 json 中的一项转换为模型对象
 */
public interface EntryConverter<F, T> {

    T convert(F entry);
}
