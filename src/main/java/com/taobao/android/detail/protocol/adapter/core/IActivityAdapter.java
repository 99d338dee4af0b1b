package com.taobao.android.detail.protocol.adapter.core;

/**
 * 宿主页面，由宿主实现并设置到 DetailAdapterManager
 */
public interface IActivityAdapter {
}
