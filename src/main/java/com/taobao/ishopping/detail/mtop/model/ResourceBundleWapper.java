/*
 * Serializable bundle of three separate lists, holding MTItemVO items, PicVO pictures and MediaVO
 * media, each set and read independently.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资源包装者
 *
 */
public class ResourceBundleWapper implements Serializable {
    private static final long serialVersionUID = 2968457542890066553L;
    /**
     * None of the three lists is initialised, so each getter returns null until its setter runs;
     * callers must check before iterating.
     */
    private List<MTItemVO> itemList;
    private List<PicVO> picList;
    private List<MediaVO> mediaList;
    
    public List<MTItemVO> getItemList() {
        return itemList;
    }
    
    public void setItemList(List<MTItemVO> itemList) {
        // Stores the caller's list reference; no copy is made here or in the other two setters.
        this.itemList = itemList;
    }
    
    public List<PicVO> getPicList() {
        return picList;
    }
    
    public void setPicList(List<PicVO> picList) {
        this.picList = picList;
    }
    
    public List<MediaVO> getMediaList() {
        return mediaList;
    }
    
    public void setMediaList(List<MediaVO> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public String toString() {
        // Prints each list through its elements' toString, so PicVO and MediaVO entries appear in
        // their own formats, and unset lists print as null.
        return "ResourceBundleWapper{" +
                "itemList=" + itemList +
                ", picList=" + picList +
                ", mediaList=" + mediaList +
                '}';
    }
}
