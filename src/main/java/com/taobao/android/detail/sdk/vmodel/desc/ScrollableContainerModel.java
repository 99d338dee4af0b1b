/*
 * Container for scrollable content whose validity depends only on having children. It reads one
 * optional extra-text string from JSON.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class ScrollableContainerModel extends DescViewModel {

    public String extraTxt;

    public ScrollableContainerModel(ComponentModel componentModel) {
        super(componentModel);
    }

    @Override
    public void onViewModelCreate(JSONObject jsonObject) {
        // The JSON key is "extraText", while the field is named extraTxt.
        extraTxt = jsonObject.getString("extraText");
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_SCROLLABLE_CONTAINER;
    }

    @Override
    public boolean isInValid() {
        // Invalid when the children list is null or empty; extraTxt plays no part.
        return getChildren() == null || getChildren().isEmpty();
    }


}
