/*
 * Holds one picture of a post as a serializable bean: its address, its pixel width and height, and
 * a list of PublishAnchor entries. Setters store what they are given without checks, so the
 * address and the anchor list stay null and the sizes stay 0 until set.
 */
package com.taobao.guang.entity.publish;

import java.io.Serializable;
import java.util.List;

/**
 * A picture of a post as sent: its uploaded address, size and tags.
 */
public class PublishImage implements Serializable {

    private String url;
    private int width;
    private int height;
    private List<PublishAnchor> anchor;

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

    public List<PublishAnchor> getAnchor() {
        return anchor;
    }

    public void setAnchor(List<PublishAnchor> anchor) {
        this.anchor = anchor;
    }
}
