/*
 * A serializable sticker bean with plain accessors; categoryId is a primitive int, so it defaults
 * to 0.
 */
package com.taobao.guang.entity;

import java.io.Serializable;

/**
 * A sticker: its picture and the category it is listed under.
 */
public class WaterMark implements Serializable {

    /**
     * Boxed, so an unset id is null and can be told apart from 0.
     */
    private Long id;
    private String name;
    private String picUrl;
    private int categoryId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
