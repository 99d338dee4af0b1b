/*
 * One serializable page; totalCnt is the overall count and may exceed the size of this page's
 * list.
 */
package com.taobao.guang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's albums and the total count.
 */
public class AlbumEntity implements Serializable {

    private int totalCnt;
    /**
     * Null until set; the accessors pass the same list reference through, so callers share it.
     */
    private List<Album> albums;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
}
