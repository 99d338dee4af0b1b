package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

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
        return 35004;
    }

    @Override
    public boolean isInValid() {
        // Invalid whenever no child models were added; a tipText alone does not make the container
        // valid.
        return children.size() == 0;
    }
}
