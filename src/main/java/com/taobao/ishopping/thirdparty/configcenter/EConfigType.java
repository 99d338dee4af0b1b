/*
 * Config types whose ordinals ConfigManager passes to the native layer.
 */
package com.taobao.ishopping.thirdparty.configcenter;

/**
 * 配置中心类型定义
 */
public enum EConfigType {
    PATCH,
    EConfigHotpatch,
    EConfigSplash,
    EConfigMaxValue
}
