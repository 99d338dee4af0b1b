package com.taobao.android.detail.protocol.adapter.core;

/**
 * 宿主WeApp 容器，由宿主实现并设置到 DetailAdapterManager
 */
public interface IWeAppAdapter {
}
