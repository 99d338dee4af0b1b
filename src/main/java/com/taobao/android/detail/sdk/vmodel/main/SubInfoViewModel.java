/*
 * Builds the sub-info component's list of text lines. Each entry of the mapping's infoList array
 * is resolved as an expression against the bundle's root data. The component counts as valid only
 * when at least one line results.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;
import com.taobao.android.detail.sdk.utils.ExpressionUtils;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * SubInfoViewModel，描述商品副信息数据
 */
public class SubInfoViewModel extends MainViewModel {
    public List<String> infoList;

    public SubInfoViewModel(ComponentModel module, NodeBundle nodeBundle) {
        super(module, nodeBundle);
        // Starts as an empty list, so isValid still works when the mapping is null or empty and
        // the constructor returns early.
        this.infoList = new ArrayList<String>();
        JSONObject mapping = module.mapping;
        if (mapping == null || mapping.isEmpty()) {
            return;
        }

        JSONArray infoListObj = mapping.getJSONArray("infoList");
        // Replaces the empty list with the converted entries, each passed through convert below.
        infoList = DetailModelUtils.convertJSONArray(infoListObj, new EntryConverter() {
            @Override
            public String convert(Object obj) {
                // The parsed value is cast to String, so an expression that resolves to another
                // type throws ClassCastException.
                return (String)ExpressionUtils.parseExpressionObj(mNodeBundle.root, obj);
            }
        });
    }

    @Override
    public boolean isValid() {
        return !infoList.isEmpty();
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_SUBINFO;
    }
}
