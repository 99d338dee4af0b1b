package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

public class BottomBarFavViewModel extends BottomBarWgtViewModel {

    public BottomBarFavViewModel(NodeBundle bundle) {
        // Builds with no component model, so only the node bundle feeds the base class.
        this(null, bundle);
    }
    public BottomBarFavViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);
    }

    @Override
    public int getViewModelType() {
        return 20008;
    }

    @Override
    public double getWeight() {
        return widthRatio;
    }

    @Override
    public int getMiniWidth() {
        // Fixed minimum of 44, the same for every bundle.
        return 44;
    }

}
