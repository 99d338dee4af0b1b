/*
 * Serializable wrapper holding the watermark entries in an items list, the counterpart of
 * WatermarkCategoryList inside WaterMarkEntity.
 */
package com.taobao.guang.entity;

import java.io.Serializable;
import java.util.List;

public class WatermarkList implements Serializable {
    private List<WaterMark> items;

    public List<WaterMark> getItems() {
        return items;
    }

    public void setItems(List<WaterMark> items) {
        this.items = items;
    }
}
