/*
 * BaseSkuInputComponent.parse returns this for every type other than "checkbox", sharing the
 * source's fields.
 */
package com.taobao.android.detail.sdk.model.sku;

/**
 * 单选组件
 */
public class SkuRadioBoxData extends BaseSkuInputComponent {

    public SkuRadioBoxData(BaseSkuInputComponent source) {
        super(source);
    }
}
