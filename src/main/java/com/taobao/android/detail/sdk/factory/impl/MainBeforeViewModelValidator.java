/*
 * Decides, before a main view model is built, whether the product data bundle holds what a
 * component key needs, so that ViewModelFactoryManager skips the paired factory for a component
 * that fails. The key is mapped to a view type. Six types (price tags, shop promotion, SKU, rate
 * keywords, rate contents and rights) each require a particular node part to be present and
 * non-empty. Every other type passes, while an empty key or a null bundle always fails.
 */
package com.taobao.android.detail.sdk.factory.impl;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.factory.base.IBeforeViewModelValidator;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class MainBeforeViewModelValidator implements IBeforeViewModelValidator {
    @Override
    public boolean isValid(String key, NodeBundle node) {
        // Starts true so that any type not listed in the switch is accepted; only the listed
        // checks can turn it false.
        boolean isValid = true;
        if (!TextUtils.isEmpty(key) && node != null) {
            int type = ViewModelType.getViewTypeByKey(key);
            switch (type) {
                case ViewModelType.T_PRICE_TAGS:
                    if (node.priceNode == null || node.priceNode.priceTags == null
                            || node.priceNode.priceTags.isEmpty()) {
                        isValid = false;
                    }
                    break;
                case ViewModelType.T_SHOP_PROMOTION:
                    // valid with either shop promotions or item points
                    if (node.priceNode == null || node.priceNode.shopPromotions == null
                            || node.priceNode.shopPromotions.isEmpty()) {
                        // Reached only when shop promotions are missing or empty. An item point of
                        // 0 or below then fails the component, while no promotions with itemPoint
                        // 3 stays valid.
                        if (node.itemNode == null || node.itemNode.itemPoint <= 0) {
                            isValid = false;
                        }
                    }
                    break;
                case ViewModelType.T_SKU:
                    if (node.itemNode == null || TextUtils.isEmpty(node.itemNode.skuText)) {
                        isValid = false;
                    }
                    break;
                case ViewModelType.T_RATE_KEYWORDS:
                    if (node.rateNode == null || node.rateNode.keywords == null
                            || node.rateNode.keywords.isEmpty()) {
                        isValid = false;
                    }
                    break;
                case ViewModelType.T_RATE_CONTENTS:
                    if (node.rateNode == null || node.rateNode.rateList == null
                            || node.rateNode.rateList.isEmpty()) {
                        isValid = false;
                    }
                    break;
                case ViewModelType.T_RIGHTS:
                    if (node.rightsNode == null || node.rightsNode.rights == null
                            || node.rightsNode.rights.isEmpty()) {
                        isValid = false;
                    }
                    break;
                default:
                    isValid = true;
                    break;
            }
        } else {
            // Without a key there is no type to check, and without a bundle there is no data, so
            // both are rejected.
            isValid = false;
        }
        return isValid;
    }
}
