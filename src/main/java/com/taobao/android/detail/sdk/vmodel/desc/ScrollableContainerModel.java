package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

public class ScrollableContainerModel extends DescViewModel {

    public String extraTxt;

    public ScrollableContainerModel(ComponentModel componentModel) {
        super(componentModel);
    }

    @Override
    public void onViewModelCreate(JSONObject jsonObject) {
        // The JSON key is "extraText". Validity depends only on having children.
        extraTxt = jsonObject.getString("extraText");
    }

    @Override
    public int getViewModelType() {
        return 35002;
    }

    @Override
    public boolean isInValid() {
        return getChildren() == null || getChildren().isEmpty();
    }


}
