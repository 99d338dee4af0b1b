/*
 * Holds a small per-user record: a user id, a source id, an image url, a price kept as text, an
 * update time and a type, each with a getter and setter.
 */
package com.taobao.ishopping.detail.model;

import java.io.Serializable;

/**
 * 轻量级的个人足迹信息
 */
public class TinySourceVO implements Serializable {
    private static final long serialVersionUID = 761484172002548424L;
    private Long              userId;
    private Long              sourceId;
    private String            imageUrl;
    /**
     * Stored as given, with no parsing or format check.
     */
    private String            price;
    /**
     * Boxed Long, so unlike type it can be null; no conversion to or from a date happens here.
     */
    private Long              updateTime;
    private int               type;

    public TinySourceVO() {
    }

    /**
     * Sets only the first four fields; updateTime stays null and type stays 0 until their setters
     * run.
     */
    public TinySourceVO(Long userId, Long sourceId, String imageUrl, String price) {
        this.userId = userId;
        this.sourceId = sourceId;
        this.imageUrl = imageUrl;
        this.price = price;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only userId, sourceId, imageUrl and price; updateTime and type are left out, so
        // two objects that differ only there log the same text.
        final StringBuilder sb = new StringBuilder("TinySourceVO{");
        sb.append("userId=").append(userId);
        sb.append(", sourceId=").append(sourceId);
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", price='").append(price).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
