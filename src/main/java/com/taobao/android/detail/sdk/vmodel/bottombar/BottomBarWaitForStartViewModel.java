/*
 * A bottom bar item with no fields of its own. Its weight is the inherited widthRatio and its
 * minimum width is fixed at 188.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 定时上架商品开售前的底bar按钮
 */
public class BottomBarWaitForStartViewModel extends BottomBarWgtViewModel {

    public BottomBarWaitForStartViewModel(NodeBundle bundle) {
        // With no component, widthRatio stays 0, so the item's weight is zero and only its minimum
        // width gives it room.
        this(null, bundle);
    }

    public BottomBarWaitForStartViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_BOTTOM_BAR_WAIT_FOR_SATRT;
    }

    @Override
    public double getWeight() {
        return widthRatio;
    }

    @Override
    public int getMiniWidth() {
        return 188;
    }
}
