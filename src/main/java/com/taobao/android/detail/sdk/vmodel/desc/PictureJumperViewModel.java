/*
 * Picture that links to a jump URL, plus width and height ratios. The ratios are kept as the raw
 * strings from JSON and are never parsed here.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class PictureJumperViewModel extends DescViewModel {

    public String picUrl;
    public String jumpUrl;
    public String widthRatio;
    public String heightRatio;

    public PictureJumperViewModel(ComponentModel pageModel) {
        super(pageModel);
    }

    @Override
    public void onViewModelCreate(JSONObject json) {
        // The picture comes from the "actPicUrl" key, not "picUrl".
        picUrl = json.getString("actPicUrl");
        jumpUrl = json.getString("jumpUrl");
        widthRatio = json.getString("widthRatio");
        heightRatio = json.getString("heightRatio");
    }


    @Override
    public boolean isInValid() {
        // Always false, so the block is kept whatever the JSON held.
        return false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_PICTURE_JUMPER;
    }
}
