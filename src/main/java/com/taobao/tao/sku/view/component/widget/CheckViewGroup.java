/*
 * Multi-select variant of RadioViewGroup: elements come from SkuCheckBoxData, and a click toggles
 * only the clicked chip, leaving the others as they are, before recomputing the selected values
 * with multi-select passed as true.
 */
package com.taobao.tao.sku.view.component.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.model.sku.SkuCheckBoxData;
import com.taobao.tao.sku.presenter.components.IComponentPresenter;
import com.taobao.tao.sku.view.component.IComponentView;

import java.util.List;

public class CheckViewGroup extends RadioViewGroup {
    public CheckViewGroup(Context context, ViewGroup contentPanel, BaseSkuInputComponent component, IComponentPresenter presenter, IComponentView componentView) {
        super(context, contentPanel, component, presenter, componentView);
    }

    /**
     * Called from the superclass constructor, before any field of this class is set, so it may use
     * only its argument.
     */
    protected List<BaseSkuInputComponent.Element> getElements(BaseSkuInputComponent component) {
        return ((SkuCheckBoxData) component).elements;
    }

    @Override
    public void onClick(View v) {
        CheckView cv = (CheckView) v;
        // Unlike the radio version, a selected chip can be cleared even when it is the only one,
        // leaving nothing selected.
        cv.click();
        setSelectedValue(true);
    }
}
