/*
 * The common base of bottom bar items: it reads widthRatio once in the constructor and leaves
 * weight and minimum width to each subclass.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.widget.WidgetViewModel;

/**
 * 底bar上的一项：按 getWeight 分宽度，不小于 getMiniWidth
 */
public abstract class BottomBarWgtViewModel extends WidgetViewModel {

    /**
     * 组件 mapping 中的 "widthRatio"，没有时为 0
     */
    public double widthRatio;

    public BottomBarWgtViewModel(ComponentModel component, NodeBundle nodeBundle) {
        super(component, nodeBundle);
        // widthRatio also stays 0 when the component or its mapping is null, since this block is
        // then skipped.
        if (component != null && component.mapping != null) {
            widthRatio = component.mapping.getDoubleValue("widthRatio");
        }
    }

    public abstract double getWeight();

    public abstract int getMiniWidth();
}
