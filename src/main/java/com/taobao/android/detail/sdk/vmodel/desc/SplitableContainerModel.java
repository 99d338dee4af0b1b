/*
 * Container view model for a split row in the description section; it reads no fields, builds no
 * divider, is never reported invalid, and derives its view type from its children.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 分屏的行包容器，viewType 由自身 key、首个子节点 key 和子节点数量以 _ 拼接
 */
public class SplitableContainerModel extends DescViewModel {

    public SplitableContainerModel(ComponentModel componentModel) {
        super(componentModel);
    }

    @Override
    public void onViewModelCreate(JSONObject fields) {

    }

    @Override
    public DividerViewModel onBuildDivider() {
        return null;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_SPLITABLE_CONTAINER;
    }

    @Override
    public boolean isInValid() {
        return false;
    }

    @Override
    public String getViewType() {
        if (children.size() > 0) {
            // Example: key "row", a first child keyed "pic" and 3 children give "row_pic_3".
            return key + "_" + children.get(0).key + "_" + children.size();
        }

        return key;
    }
}
