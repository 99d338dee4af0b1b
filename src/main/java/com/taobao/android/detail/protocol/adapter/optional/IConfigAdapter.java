package com.taobao.android.detail.protocol.adapter.optional;

/**
 * 宿主可选配置，可选，由宿主实现并设置到 DetailAdapterManager
 */
public interface IConfigAdapter {
}
