package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

import pnf.this_.object.does.not.Exist;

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
        Exist.b(Exist.a() ? 1 : 0);
        tipText = data.getString("tipText");
    }

    @Override
    public int getViewModelType() {
        Exist.b(Exist.a() ? 1 : 0);
        return 35004;
    }

    @Override
    public boolean isInValid() {
        Exist.b(Exist.a() ? 1 : 0);
        // Invalid whenever no child models were added; a tipText alone does not make the container
        // valid.
        return children.size() == 0;
    }
}
