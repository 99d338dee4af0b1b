/*
 * Serializable image entry of a publish request: a url, a size, a cover flag and an item type that
 * tells a real photo from an add slot.
 */
package com.taobao.ishopping.ishopping_publish_core;

import java.io.Serializable;

/**
 * 发布请求参数--图片
 */
public class Image implements Serializable {
    String url;
    int width;
    int height;
    boolean cover;
    /**
     * Defaults to photo, so an Image built without setItemType counts as a photo. Width and height
     * stay 0 unless set.
     */
    private ITEM_TYPE itemType = ITEM_TYPE.VIEW_TYPE_PHOTO;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public boolean isItemTypePhoto() {
        return itemType == ITEM_TYPE.VIEW_TYPE_PHOTO;
    }

    public boolean isItemTypeAdd() {
        return itemType == ITEM_TYPE.VIEW_TYPE_ADD;
    }

    public ITEM_TYPE getItemType() {
        return itemType;
    }

    public void setItemType(ITEM_TYPE itemType) {
        this.itemType = itemType;
    }

    public enum ITEM_TYPE {
        VIEW_TYPE_PHOTO,
        VIEW_TYPE_ADD
    }
}
