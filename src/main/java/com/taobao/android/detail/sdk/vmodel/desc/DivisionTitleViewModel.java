/*
 * Describes a section title row: text and color strings are copied from the component data, the
 * row reports itself invalid when the text is null or empty, and its view type is the inherited
 * key.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class DivisionTitleViewModel extends DescViewModel {

    public String title;
    /**
     * title color
     */
    public String titleColor;

    /**
     * line color
     */
    public String lineColor;

    /**
     * background color
     */
    public String backgroundColor;

    public String logo;

    public DivisionTitleViewModel(ComponentModel mModel) {
        super(mModel);
    }

    @Override
    public void onViewModelCreate(JSONObject data) {
        // The title is read from the "text" key, not from "title".
        title = data.getString("text");
        titleColor = data.getString("titleColor");
        lineColor = data.getString("lineColor");
        backgroundColor = data.getString("backgroundColor");
        logo = data.getString("logo");
    }

    /**
     * Builds a model with no component model behind it; its fields stay null until set directly or
     * filled by onViewModelCreate.
     */
    public DivisionTitleViewModel() {
        super(null);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_DIVISION_TITLE;
    }

    @Override
    public boolean isInValid() {
        return TextUtils.isEmpty(title);
    }

    @Override
    public String getViewType() {
        return key;
    }
}
