package com.taobao.android.detail.protocol.adapter.optional;

/**
 * 宿主导航栏消息入口，可选，由宿主实现并设置到 DetailAdapterManager
 */
public interface IActionBarMsgAdapter {
}
