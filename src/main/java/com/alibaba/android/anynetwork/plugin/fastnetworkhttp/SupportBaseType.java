/*
 * Base type strings the service accepts; only TYPE_MTOP is handled.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

public class SupportBaseType {

    /**
     * 该FastNetwork插件可以支持的网络类型，用来区分网络请求的类型。
     * 现支持：mtop
     */
    public static final String TYPE_MTOP = "mtop";
}
