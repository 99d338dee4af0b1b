/*
 * Serializable description of one image in a post: its URL, its pixel width and height, a cover
 * flag, and whether the entry is a real photo or the add-button placeholder. The two type checks
 * each compare itemType against one enum constant. A new entry counts as a photo until setItemType
 * changes it.
 */
package com.taobao.ishopping.publish;

import java.io.Serializable;

/**
 * Image的描述 
 */
public class Image implements Serializable{
    /** 图片的url */
    String url;
    
    /** 图片的宽 */
    int    width;
    
    /** 图片的高 */
    int    height;
    
    /** 封面标识 */
    boolean cover;
    
    /** 标志是图片还是添加按钮  */
    private ITEM_TYPE itemType = ITEM_TYPE.VIEW_TYPE_PHOTO;

    /**
     * Only two kinds exist; VIEW_TYPE_ADD marks the placeholder entry that stands for the add
     * button rather than a picture.
     */
    public enum ITEM_TYPE {
        VIEW_TYPE_PHOTO,
        VIEW_TYPE_ADD;
    }
    
    /**
     * 获得url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    
    
    /**
     * 获得width
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    
    /**
     * 获得height
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    
    /**
     * 获得cover
     */
    public boolean isCover() {
        return cover;
    }

    /**
     * 设置cover
     */
    public void setCover(boolean cover) {
        this.cover = cover;
    }
    
    /**
     * True for the default type, so a freshly created Image is treated as a photo.
     */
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
    
}
