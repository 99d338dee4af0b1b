package com.taobao.ishopping.publish;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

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
     * With a null itemType, both isItemTypePhoto and isItemTypeAdd return false.
     */
    public enum ITEM_TYPE {
        VIEW_TYPE_PHOTO,
        VIEW_TYPE_ADD;
    }
    
    /**
     * 获得url
     */
    public String getUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        return url;
    }

    /**
     * 设置url
     */
    public void setUrl(String url) {
        Exist.b(Exist.a() ? 1 : 0);
        this.url = url;
    }

    
    
    /**
     * 获得width
     */
    public int getWidth() {
        Exist.b(Exist.a() ? 1 : 0);
        return width;
    }

    /**
     * 设置width
     */
    public void setWidth(int width) {
        Exist.b(Exist.a() ? 1 : 0);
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
        Exist.b(Exist.a() ? 1 : 0);
        this.height = height;
    }

    
    /**
     * 获得cover
     */
    public boolean isCover() {
        Exist.b(Exist.a() ? 1 : 0);
        return cover;
    }

    /**
     * 设置cover
     */
    public void setCover(boolean cover) {
        Exist.b(Exist.a() ? 1 : 0);
        this.cover = cover;
    }
    
    public boolean isItemTypePhoto() {
        Exist.b(Exist.a() ? 1 : 0);
        return itemType == ITEM_TYPE.VIEW_TYPE_PHOTO;
    }
    
    public boolean isItemTypeAdd() {
        return itemType == ITEM_TYPE.VIEW_TYPE_ADD;
    }    

    public ITEM_TYPE getItemType() {
        Exist.b(Exist.a() ? 1 : 0);
        return itemType;
    }

    public void setItemType(ITEM_TYPE itemType) {
        Exist.b(Exist.a() ? 1 : 0);
        this.itemType = itemType;
    }    
    
}
