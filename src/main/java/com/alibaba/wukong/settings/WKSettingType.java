package com.alibaba.wukong.settings;

/**
 * The SDK's own settings: the language of server texts, and whether offline pushes are on.
 */
public enum WKSettingType {
    LOCALE, XPN
}
