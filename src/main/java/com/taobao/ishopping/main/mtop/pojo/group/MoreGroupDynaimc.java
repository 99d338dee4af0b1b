/*
 * Summarises further group activity: a group count, a list of image strings and an update count,
 * all mutable, with a toString that prints each of them.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import java.io.Serializable;
import java.util.List;

public class MoreGroupDynaimc implements Serializable {
    private int groupCnt;
    /**
     * Stored by reference and null until set, while both counts default to 0.
     */
    private List<String> images;
    private int updateCnt;

    public int getGroupCnt() {
        return groupCnt;
    }

    public void setGroupCnt(int groupCnt) {
        this.groupCnt = groupCnt;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getUpdateCnt() {
        return updateCnt;
    }

    public void setUpdateCnt(int updateCnt) {
        this.updateCnt = updateCnt;
    }

    @Override
    public String toString() {
        return "MoreGroupDynaimc{" +
                "groupCnt=" + groupCnt +
                ", images=" + images +
                ", updateCnt=" + updateCnt +
                '}';
    }
}
