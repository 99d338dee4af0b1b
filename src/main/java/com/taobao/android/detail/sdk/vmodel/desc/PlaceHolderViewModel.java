/*
 * Empty placeholder block: it reads no JSON, is always valid, and returns null for both its
 * section title and its divider.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class PlaceHolderViewModel extends DescViewModel {
    public PlaceHolderViewModel(ComponentModel componentModel) {
        super(componentModel);
    }

    /**
     * Intentionally empty; the placeholder carries no data.
     */
    @Override
    public void onViewModelCreate(JSONObject jsonObject) {
    }

    @Override
    public boolean isInValid() {
        return false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_PLACE_HOLDER;
    }

    /**
     * Returns null instead of building a section title.
     */
    @Override
    public DivisionTitleViewModel onBuildTitle() {
        return null;
    }

    @Override
    public DividerViewModel onBuildDivider() {
        return null;
    }
}
