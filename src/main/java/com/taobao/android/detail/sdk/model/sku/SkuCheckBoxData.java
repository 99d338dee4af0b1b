/*
 * BaseSkuInputComponent.parse builds this for "checkbox" components, sharing the source's fields.
 */
package com.taobao.android.detail.sdk.model.sku;

/**
 * 多选组件
 */
public class SkuCheckBoxData extends BaseSkuInputComponent {

    public SkuCheckBoxData(BaseSkuInputComponent source) {
        super(source);
    }
}
