/*
 * A serializable item bean whose identity is its itemId. equals and hashCode use only that field,
 * so goods with the same id collapse into one in sets and map keys.
 */
package com.taobao.guang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An item of the shop that a tag points at; two goods are the same item when their ids are equal.
 */
public class Good implements Serializable {

    private String itemId;
    private String title;
    private String price;
    private String picUrl;
    /**
     * Held by reference and not part of equality.
     */
    private List<String> anchorTags;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public List<String> getAnchorTags() {
        return anchorTags;
    }

    public void setAnchorTags(List<String> anchorTags) {
        this.anchorTags = anchorTags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A Good with a null itemId equals only itself, not even another Good with a null id;
        // subclass instances with the same id also count as equal.
        if (!(o instanceof Good) || itemId == null) {
            return false;
        }
        return itemId.equals(((Good) o).itemId);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which stays consistent with equals because such an object
        // equals only itself.
        return itemId == null ? 0 : itemId.hashCode();
    }
}
