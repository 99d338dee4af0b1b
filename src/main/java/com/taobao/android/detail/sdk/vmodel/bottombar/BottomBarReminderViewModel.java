/*
 * Describes a reminder widget of the bottom bar whose title, itemId, supplement text and disabled
 * flag are read from the component model's mapping JSON.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class BottomBarReminderViewModel extends BottomBarWgtViewModel {

    public String title;

    public String itemId;

    public String supplement;

    public boolean disabled;

    public BottomBarReminderViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);
        // With no component model or no mapping, the four fields keep their defaults: null strings
        // and false.
        if(componentVO != null && componentVO.mapping != null){
            this.title = componentVO.mapping.getString("title");
            this.itemId = componentVO.mapping.getString("itemId");
            this.supplement = componentVO.mapping.getString("supplement");
            this.disabled = componentVO.mapping.getBoolean("disabled");
        }
    }

    @Override
    public double getWeight() {
        return widthRatio;
    }

    @Override
    public int getMiniWidth() {
        // Returns a minimum width of zero, unlike the fixed values of the favourite and hot-spot
        // widgets.
        return 0;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_BOTTOM_BAR_REMINDER;
    }
}
