/*
 * A serializable bean of five string fields with plain accessors and no validation; every field is
 * null until set.
 */
package com.taobao.guang.entity;

import java.io.Serializable;

/**
 * An album that a post can be published into, and the street (group) it belongs to.
 */
public class Album implements Serializable {

    /**
     * The three id fields are held as text, and no numeric parsing happens here.
     */
    private String aid;
    private String uid;
    private String gid;
    private String title;
    private String streetName;

    /**
     * equals and hashCode are inherited from Object, so two Albums with identical fields stay
     * distinct in sets and maps, unlike Good.
     */
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }
}
