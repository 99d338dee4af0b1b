package com.taobao.tao.sku.config;

/**
 * sku 面板的配色：1 天猫，2 淘宝，3 聚划算
 */
public class SkuColorStyle {
    public int generalStyle;

    public SkuColorStyle(int generalStyle) {
        this.generalStyle = generalStyle;
    }
}
