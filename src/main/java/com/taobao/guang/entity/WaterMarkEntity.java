/*
 * Serializable payload of the watermark response. It groups a watermark category list and a
 * watermark list, each wrapped in its own items holder, and either field stays null until it is
 * set.
 */
package com.taobao.guang.entity;

import java.io.Serializable;

public class WaterMarkEntity implements Serializable {
    private WatermarkCategoryList waterMarkCategoryList;
    private WatermarkList waterMarkList;

    public WatermarkCategoryList getWaterMarkCategoryList() {
        return waterMarkCategoryList;
    }

    public void setWaterMarkCategoryList(WatermarkCategoryList waterMarkCategoryList) {
        this.waterMarkCategoryList = waterMarkCategoryList;
    }

    public WatermarkList getWaterMarkList() {
        return waterMarkList;
    }

    public void setWaterMarkList(WatermarkList waterMarkList) {
        this.waterMarkList = waterMarkList;
    }
}
