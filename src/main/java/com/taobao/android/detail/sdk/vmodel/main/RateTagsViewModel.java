/*
 * Exposes the rate node's keyword list from the node bundle as a review-tag view model that counts
 * as valid only when that list has at least one entry.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.node.RateNode;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

/**
 * 评论Tag模块
 */
public class RateTagsViewModel extends MainViewModel {

    public ArrayList<RateNode.RateKeyword> keywords;

    public RateTagsViewModel(ComponentModel componentVO, NodeBundle nodeBundle) {
        super(componentVO, nodeBundle);

        this.keywords = nodeBundle.rateNode.keywords;
    }

    @Override
    public boolean isValid(){
        return !this.keywords.isEmpty();
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_RATE_KEYWORDS;
    }

}
