/*
 * Builds a bottom bar made of a fixed group of four widgets: a chat icon whose click opens a URL,
 * a shop icon, a favourite widget and a hot-spot widget. The constructor stores the node bundle
 * and then fills widgetViewModels, and every child widget is built from that same bundle.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.event.basic.OpenUrlEvent;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

import java.util.ArrayList;

public class BottomBarHotGroupViewModel extends BottomBarViewModel {

    private NodeBundle mNodeBundle;

    public BottomBarHotGroupViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);
        // Assigned before buildWidgetViewModels runs, because each child widget is constructed
        // from this bundle.
        mNodeBundle = nodeBundle;
        buildWidgetViewModels();
    }

    protected void buildWidgetViewModels() {

        // A fresh list replaces any earlier one, so calling this again rebuilds the four widgets
        // instead of appending to them.
        widgetViewModels = new ArrayList<BottomBarWgtViewModel>();

        BottomBarIconViewModel wang = new BottomBarIconViewModel(mNodeBundle);
        wang.disabled = false;
        wang.drawLine = true;
        wang.icon = "\uC06A";
        wang.iconHl = "\uC06B";
        wang.text = "旺旺";
        JSONObject clickProps = new JSONObject();
        clickProps.put("url","taobao://go/wwChat");
        JSONObject urlParams = new JSONObject();
        // The ${...} values go in as literal placeholder strings; this method fills in no item or
        // seller data.
        urlParams.put("itemId","${item.itemId}");
        urlParams.put("sellerType","${seller.sellerType}");
        urlParams.put("sessionType","0");
        urlParams.put("shouldShowSellerShop","YES");
        urlParams.put("nick","${seller.sellerNick}");
        urlParams.put("source","DETAIL");
        clickProps.put("urlParams",urlParams);
        OpenUrlEvent openWWEvent = new OpenUrlEvent(clickProps);
        wang.events.add(openWWEvent);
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

        BottomBarHotSpotViewModel hot = new BottomBarHotSpotViewModel(mNodeBundle);
        widgetViewModels.add(hot);
    }

}
