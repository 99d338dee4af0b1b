/*
 * Describes the favourite widget of the bottom bar, reporting its view-model type, a weight taken
 * from the inherited widthRatio and a fixed minimum width of 44.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class BottomBarFavViewModel extends BottomBarWgtViewModel {

    public BottomBarFavViewModel(NodeBundle bundle) {
        // Delegates with a null component model, so only the node bundle reaches the parent
        // constructor.
        this(null, bundle);
    }
    public BottomBarFavViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_BOTTOM_BAR_FAV;
    }

    @Override
    public double getWeight() {
        return widthRatio;
    }

    @Override
    public int getMiniWidth() {
        return 44;
    }

}
