/*
 * Models a composite container in the description view: it reads one tip string from the component
 * data, reports the composite-container type, and counts as invalid while its inherited children
 * collection is empty.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 复合容器
 */
public class CompositeContainerModel extends DescViewModel {

    public String tipText;

    public CompositeContainerModel(ComponentModel mModel) {
        super(mModel);
    }

    @Override
    public void onViewModelCreate(JSONObject data) {
        tipText = data.getString("tipText");
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_COMPOSITE_CONTAINER;
    }

    @Override
    public boolean isInValid() {
        return children.size() == 0;
    }
}
