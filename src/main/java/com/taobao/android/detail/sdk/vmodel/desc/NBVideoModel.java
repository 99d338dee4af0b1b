/*
 * Video block model that reads a cover image, a video address and a display size from JSON. It is
 * shown only when a URL is present and the platform adapter reports video support.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

/**
 * 视频
 */

public class NBVideoModel extends DescViewModel {
    /**
     * 视频封面
     */
    public String thumbnail;

    /**
     * 长宽
     */
    public float height;
    public float width;

    /**
     * 视频地址
     */
    public String videoUrl;

    public NBVideoModel(ComponentModel pageModel) {
        super(pageModel);
    }

    @Override
    public void onViewModelCreate(JSONObject json) {
        thumbnail = json.getString("thumbnail");
        videoUrl = json.getString("videoUrl");
        // A missing "size" leaves both dimensions at 0, which the fallback below then replaces.
        JSONObject sizeJSON = json.getJSONObject("size");
        if(sizeJSON != null){
            try{
                height = sizeJSON.getFloatValue("height");
                width = sizeJSON.getFloatValue("width");
            }catch (Exception e){}
        }

        // A zero or absent dimension falls back to a 16:9 shape. For example, {"width":640} with
        // no height gives height 9 and width 16.
        if(height == 0f || width == 0f){
            height = 9f;
            width = 16f;
        }
    }

    @Override
    public boolean isInValid() {
        // Even with a URL present, the model is invalid when DetailAdapterManager.isSupportVideo()
        // returns false.
        return TextUtils.isEmpty(videoUrl) || !DetailAdapterManager.isSupportVideo();
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_NB_VIDEO;
    }
}
