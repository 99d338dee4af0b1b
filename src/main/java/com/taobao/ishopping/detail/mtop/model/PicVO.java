/*
 * Serializable description of one picture: its URL, its pixel height and width, and whether it is
 * the cover image.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

/**
 * 图片信息
 */
public class PicVO implements Serializable {
    private static final long serialVersionUID = -2952598145973091336L;
    /**
     * Defaults to an empty string; height and width default to 0 and isCover to false until set.
     */
    private String picUrl="";//图片URL
    
    private int height;//图片高度
    private int width;//图片宽度
    private boolean isCover;//是否封面图片

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Under JavaBeans naming, the boolean property reached by isCover and setCover is called
     * cover, not isCover, which matters to tools that map objects by accessor names.
     */
    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean isCover) {
        this.isCover = isCover;
    }

    @Override
    public String toString() {
        return "PicVO{" +
                "picUrl='" + picUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", isCover=" + isCover +
                '}';
    }
}
