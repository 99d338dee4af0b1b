/*
 * Builds a bottom bar of four widgets from one node bundle: a chat icon, a shop icon, a favourite
 * widget and a wait-for-start widget. Unlike the hot group, the chat icon here gets no click
 * event.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

import java.util.ArrayList;

public class BottomBarWaitForStartGroupViewModel extends BottomBarViewModel {

    private NodeBundle mNodeBundle;

    public BottomBarWaitForStartGroupViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);
        // Stored before building so that each child widget receives this bundle rather than null.
        mNodeBundle = nodeBundle;
        buildWidgetViewModels();
    }

    protected void buildWidgetViewModels() {

        widgetViewModels = new ArrayList<BottomBarWgtViewModel>();

        BottomBarIconViewModel wang = new BottomBarIconViewModel(mNodeBundle);
        wang.disabled = false;
        wang.drawLine = true;
        wang.icon = "\uC06A";
        wang.iconHl = "\uC06B";
        wang.text = "旺旺";
        widgetViewModels.add(wang);

        BottomBarIconViewModel shop = new BottomBarIconViewModel(mNodeBundle);
        shop.disabled = false;
        shop.drawLine = true;
        shop.icon = "\uC08A";
        shop.iconHl = "\uC08B";
        shop.text = "店铺";
        widgetViewModels.add(shop);

        BottomBarFavViewModel fav = new BottomBarFavViewModel(mNodeBundle);
        widgetViewModels.add(fav);

        // Typed as the base widget class; the last slot holds a wait-for-start widget instead of a
        // hot-spot one.
        BottomBarWgtViewModel hot = new BottomBarWaitForStartViewModel(mNodeBundle);
        widgetViewModels.add(hot);
    }

}
