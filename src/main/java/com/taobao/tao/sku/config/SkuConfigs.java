/*
 * Holds a single process-wide colour style in a static field that any caller may read or replace.
 */
package com.taobao.tao.sku.config;

/**
 * sku 面板的全局配置，未设置配色时为 null
 */
public class SkuConfigs {

    private static SkuColorStyle sColorStyle;

    public static SkuColorStyle getColorStyle() {
        return sColorStyle;
    }

    public static void setColorStyle(SkuColorStyle colorStyle) {
        sColorStyle = colorStyle;
    }
}
