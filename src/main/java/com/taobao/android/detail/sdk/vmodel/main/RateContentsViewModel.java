/*
 * Exposes the rate node's simple review list from the node bundle as a review-contents view model;
 * the field holds the same list object that the rate node holds.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.node.RateNode;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

/**
 * 评论模块
 */
public class RateContentsViewModel extends MainViewModel {

    public ArrayList<RateNode.SimpleRateItem> rateList;

    public RateContentsViewModel(ComponentModel componentModel, NodeBundle nodeBundle) {
        super(componentModel, nodeBundle);

        this.rateList = nodeBundle.rateNode.rateList;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_RATE_CONTENTS;
    }

}
