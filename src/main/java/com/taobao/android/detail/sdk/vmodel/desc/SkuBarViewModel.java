/*
 * SKU bar model with a path, a name and an x/y position read from JSON. It is always valid.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class SkuBarViewModel extends DescViewModel {
    public String path;
    public String name;
    public float xPos;
    public float yPos;

    public SkuBarViewModel(ComponentModel pageModel) {
        super(pageModel);
    }

    @Override
    public void onViewModelCreate(JSONObject json) {
        path = json.getString("path");
        name = json.getString("name");
        // When "position" is absent, xPos and yPos keep their default of 0. Inside it, fastjson's
        // getFloatValue also yields 0 for a missing coordinate.
        JSONObject positionJO = json.getJSONObject("position");
        if (positionJO != null) {
            xPos = positionJO.getFloatValue("x");
            yPos = positionJO.getFloatValue("y");
        }
    }

    @Override
    public boolean isInValid() {
        // Always false, so the bar is kept even with a null path or name.
        return false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_SKU_BAR;
    }
}
