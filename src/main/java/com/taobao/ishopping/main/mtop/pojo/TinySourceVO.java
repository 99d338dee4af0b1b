/*
 * Holds a user id, source id, image URL, price text, update time and type as a Serializable bean.
 * The ids and updateTime are boxed Long, so they can be null, while type is a primitive int that
 * defaults to 0. The four-argument constructor fills only the first four fields, leaving
 * updateTime and type to their setters.
 */
package com.taobao.ishopping.main.mtop.pojo;

import java.io.Serializable;

public class TinySourceVO implements Serializable{
    /**
     * A fixed id stops the JVM from deriving one from the class shape, so adding a field does not
     * by itself make earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 761484172002548424L;

    private Long userId;//用户id
    private Long sourceId;//源id
    private String imageUrl;//图片url
    /**
     * Kept as text, so no numeric parsing, formatting or rounding happens here.
     */
    private String price;//价格
    private Long updateTime;
    private int type;

    /**
     * Leaves every reference field null and type at 0.
     */
    public TinySourceVO() {
    }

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

    /**
     * Prints only userId, sourceId, imageUrl and price, leaving out updateTime and type. Null
     * values print as null, so userId 1, sourceId 2, imageUrl "a" and no price give
     * TinySourceVO{userId=1, sourceId=2, imageUrl='a', price='null'}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TinySourceVO{");
        sb.append("userId=").append(userId);
        sb.append(", sourceId=").append(sourceId);
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", price='").append(price).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
