/*
 * Reads a bottom bar icon item's display fields from the component mapping. It reports the
 * inherited widthRatio as its layout weight and a fixed minimum width of 44 to the bottom bar.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 底bar上的图标项（旺旺、店铺…）：icon 与高亮时的 iconHl 是图标字体中的字符
 */
public class BottomBarIconViewModel extends BottomBarWgtViewModel {

    public boolean disabled;

    public boolean drawLine;

    public String icon;

    public String iconHl;

    public String text;

    public BottomBarIconViewModel(NodeBundle bundle) {
        // With no component, every field keeps its default: false flags, null strings and a
        // widthRatio of 0, which gives zero weight.
        this(null, bundle);
    }

    public BottomBarIconViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);
        // getBooleanValue gives false for a missing key, so an item is enabled and has no line
        // unless the mapping says otherwise.
        if (componentVO != null && componentVO.mapping != null) {
            disabled = componentVO.mapping.getBooleanValue("disabled");
            drawLine = componentVO.mapping.getBooleanValue("drawLine");
            icon = componentVO.mapping.getString("icon");
            iconHl = componentVO.mapping.getString("iconHl");
            text = componentVO.mapping.getString("text");
        }
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_BOTTOM_BAR_ICON;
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
