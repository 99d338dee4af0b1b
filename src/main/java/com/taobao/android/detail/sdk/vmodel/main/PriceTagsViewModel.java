/*
 * Exposes the price node's tag list from the node bundle as a price-tags view model; the field
 * holds the same list object, so changes made through either reference are seen by both.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.node.PriceNode;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

/**
 * 价格标签模块VO
 */
public class PriceTagsViewModel extends MainViewModel {

    public ArrayList<PriceNode.PriceTag> priceTags;

    public PriceTagsViewModel(ComponentModel component, NodeBundle nodeBundle) {
        super(component, nodeBundle);

        this.priceTags = nodeBundle.priceNode.priceTags;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_PRICE_TAGS;
    }

}
