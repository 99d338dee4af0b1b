/*
 * A view click listener that carries a BaseSkuInputComponent element for its onClick handler.
 */
package com.taobao.tao.sku.view.component.helper;

import android.view.View;

import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;

/**
 * Click事件
 */
public class AltOnClickListener implements View.OnClickListener {

    BaseSkuInputComponent.Element element;

    @Override
    public void onClick(View view) {
        if (element == null) {

        }
    }

}
