/*
 * Serializable summary of one item: owner and item ids, image URL, price text, update time and an
 * integer type, with a convenience constructor for the first four fields and a compact toString.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

/**
 * 单品的简要信息
 */

public class TinySourceVO implements Serializable {

    private static final long serialVersionUID = 761484172002548424L;
    private Long userId;
    private Long sourceId;
    private String imageUrl;
    /**
     * Kept as text, so no numeric rounding or currency formatting happens in this class.
     */
    private String price;
    //更新时间
    private Long updateTime;
    /**
     * Primitive int, so it reads 0 until set, while the Long fields read null.
     */
    private int type;

    public TinySourceVO() {
    }

    /**
     * Sets only the four given fields; updateTime stays null and type stays 0.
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
        // Prints only the ids, image URL and price; updateTime and type are left out of the
        // string.
        final StringBuilder sb = new StringBuilder("TinySourceVO{");
        sb.append("userId=").append(userId);
        sb.append(", sourceId=").append(sourceId);
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", price='").append(price).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
