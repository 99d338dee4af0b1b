/*
 * A divider module with no data: onViewModelCreate ignores its input and isInValid always returns
 * false.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 描述页模块之间的分隔线
 */
public class DividerViewModel extends DescViewModel {

    public DividerViewModel(ComponentModel model) {
        super(model);
    }

    @Override
    public void onViewModelCreate(JSONObject data) {
    }

    @Override
    public boolean isInValid() {
        return false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_DESC_DIVIDER;
    }
}
