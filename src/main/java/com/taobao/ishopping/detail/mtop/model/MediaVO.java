/*
 * Serializable value holder for one media entry: a nullable Byte type code plus a title and a
 * resource URL, read and written through plain accessors.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

/**
 * Media
 *
 */
public class MediaVO implements Serializable {
    private static final long serialVersionUID = -4208095887299622282L;
    private Byte type;
    /**
     * Title and rsUrl start as empty strings, so a fresh instance prints '' rather than null. The
     * type has no default and stays null until set, and the setters store whatever they are given,
     * null included.
     */
    private String title = "";
    private String rsUrl = "";

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRsUrl() {
        return rsUrl;
    }

    public void setRsUrl(String rsUrl) {
        this.rsUrl = rsUrl;
    }

    @Override
    public String toString() {
        return "MediaVO{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", rsUrl='" + rsUrl + '\'' +
                '}';
    }
}
