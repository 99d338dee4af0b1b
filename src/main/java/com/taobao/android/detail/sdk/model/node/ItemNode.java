/*
 * Reads the item's identity, title, images, description links, media and counters from the item
 * JSON.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

/**
 * 商品信息
 */
public class ItemNode extends DetailNode {

    public String itemId;
    public String title;
    public ArrayList<String> images;
    public long commentCount;
    public String moduleDescUrl;
    public String taobaoDescUrl;
    public String skuText;
    public String themeType;
    public String video;
    public String itemUrl;
    public long itemPoint;

    public ItemNode(JSONObject root) {
        super(root);
        // itemId, skuText, video and itemUrl are not passed through nullToEmpty, so they can be
        // null.
        itemId = this.root.getString("itemId");
        title = DetailModelUtils.nullToEmpty(this.root.getString("title"));
        // Each image entry is stored through toString, so a numeric entry 5 becomes "5".
        images = DetailModelUtils.convertJSONArray(this.root.getJSONArray("images"), new EntryConverter<Object, String>() {
            @Override
            public String convert(Object entry) {
                return entry == null ? null : entry.toString();
            }
        });
        // Missing counts read as 0.
        commentCount = this.root.getLongValue("commentCount");
        moduleDescUrl = DetailModelUtils.nullToEmpty(this.root.getString("moduleDescUrl"));
        taobaoDescUrl = DetailModelUtils.nullToEmpty(this.root.getString("taobaoDescUrl"));
        skuText = this.root.getString("skuText");
        themeType = DetailModelUtils.nullToEmpty(this.root.getString("themeType"));
        video = this.root.getString("video");
        itemUrl = this.root.getString("itemUrl");
        itemPoint = this.root.getLongValue("itemPoint");
    }
}
