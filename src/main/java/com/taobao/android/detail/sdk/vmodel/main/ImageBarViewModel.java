/*
 * Main-section model for an image bar showing one picture taken from the mapping's picUrl entry;
 * it is valid only with a non-empty URL and a passing base check.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class ImageBarViewModel extends MainViewModel {
    /**
     * 图片URL
     */
    public String url;

    public ImageBarViewModel(ComponentModel componentModel, NodeBundle nodeBundle) {
        super(componentModel, nodeBundle);

        // Without a mapping, url stays null, which isValid rejects just like an empty string.
        if (componentModel.mapping != null) {
            url = DetailModelUtils.nullToEmpty(componentModel.mapping.getString("picUrl"));
        }
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_IMAGE_BAR;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && super.isValid();
    }
}
