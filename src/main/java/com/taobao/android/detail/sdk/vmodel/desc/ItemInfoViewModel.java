/*
 * Builds an item card from component JSON: text fields are copied as strings, and the
 * comma-separated "icons" string becomes a list of TagModel entries whose sizes are read from each
 * icon url. Icons whose url does not fit the size pattern are dropped. The model never reports
 * itself invalid.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

public class ItemInfoViewModel
        extends DescViewModel {
    public String widthRatio = null;
    public String picUrl;
    public String price;
    public String title;
    public String tips;
    public String jumpUrl;
    /**
     * 商品ID
     */
    public String itemId;
    public String avType;

    public ArrayList<TagModel> tagList = new ArrayList<>();

    public ItemInfoViewModel(ComponentModel mModel) {
        super(mModel);
    }

    @Override
    public void onViewModelCreate(JSONObject data) {
        widthRatio = data.getString("widthRatio");
        picUrl = data.getString("picUrl");
        price = data.getString("price");
        title = data.getString("title");
        tips = data.getString("tips");
        jumpUrl = data.getString("jumpUrl");
        itemId = data.getString("itemId");
        avType = data.getString("avType");
        // Each parsed tag is appended to the list created with the object; nothing is cleared
        // first.
        String tagsString = data.getString("icons");
        if (!TextUtils.isEmpty(tagsString)) {
            String[] tagsArray = tagsString.split(",");
            for (String tag : tagsArray) {
                TagModel tm = getTagModelFromUrl(tag);
                if (tm != null) {
                    tagList.add(tm);
                }
            }
        }
    }

    /**
     * Reads the icon size from a url ending in "-{width}x{height}.ext".
     */
    private TagModel getTagModelFromUrl(String tagStr) {
        TagModel model = null;
        if (!TextUtils.isEmpty(tagStr)) {
            try {
                // Tracing "icon-20x16.png": the last x is at index 7 and the last dash before it
                // at 4, so width is "20"; the last dot is at 10, so height is "16".
                int xIndex = tagStr.lastIndexOf("x");
                int dashIndex = tagStr.substring(0, xIndex).lastIndexOf("-");
                int width = Integer.parseInt(tagStr.substring(dashIndex + 1, xIndex));
                int dotIndex = tagStr.lastIndexOf(".");
                int height = Integer.parseInt(tagStr.substring(xIndex + 1, dotIndex));
                // The constructor takes height before width.
                model = new TagModel(tagStr, height, width);
            } catch (Exception e) {
            }
        }
        // Any parse or index failure, such as a url with no x, is swallowed and null is returned,
        // so the caller skips that tag.
        return model;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_ITEM_INFO;
    }

    @Override
    public boolean isInValid() {
        return false;
    }

    public static class TagModel {
        public String url;
        public int height;
        public int width;

        public TagModel(String url, int height, int width) {
            this.url = url;
            this.height = height;
            this.width = width;
        }
    }
}
