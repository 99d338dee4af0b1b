/*
 * Single-picture model with a URL and an integer size. Any missing or non-positive dimension is
 * forced to 1×1, and the view type is keyed by the model's children.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class PicContainerModel extends DescViewModel {

    public String picUrl;
    public int height;
    public int width;

    @Override
    public void onViewModelCreate(JSONObject jsonObject) {
        picUrl =  jsonObject.getString("picUrl");
        // fastjson's getIntValue yields 0 for an absent key, so a partial size also reaches the
        // 1×1 fallback below.
        JSONObject sizeJo =  jsonObject.getJSONObject("size");
        if(sizeJo != null) {
            height = sizeJo.getIntValue("height");
            width = sizeJo.getIntValue("width");
        }
        // Both dimensions are reset together, so the aspect ratio is 1:1 rather than a mix of a
        // real and a default value.
        if(height <= 0 || width <= 0) {
            height = 1;
            width = 1;
        }
    }

    @Override
    public boolean isInValid() {
        return TextUtils.isEmpty(picUrl);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_PIC_CONTAINER;
    }

    @Override
    public DividerViewModel onBuildDivider() {
        // Returns null instead of building a divider for this block.
        return null;
    }

    public PicContainerModel(ComponentModel componentModel) {
        super(componentModel);
    }

    @Override
    public String getViewType() {
        // Encodes the first child's key and the child count. For example, key "pic" with three
        // children whose first key is "txt" gives "pic_txt_3".
        return children.size() > 0 ? (key + "_" + children.get(0).key + "_"+children.size()) : key;
    }
}
