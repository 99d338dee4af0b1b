/*
 * Holds a title string and a picture URL read straight from JSON, and it always reports itself as
 * valid.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 标题和图片一起展示
 */
public class PicWithTitleViewModel extends DescViewModel {
    public String title;
    public String picUrl;

    public PicWithTitleViewModel(ComponentModel pageModel) {
        super(pageModel);
    }

    @Override
    public void onViewModelCreate(JSONObject json) {
        // An absent key leaves the field null; nothing is checked.
        this.title = json.getString("title");
        this.picUrl = json.getString("picUrl");
    }

    @Override
    public boolean isInValid() {
        // Always false, so the block is kept even when both fields are null.
        return false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_PIC_WITH_TITLE;
    }
}
