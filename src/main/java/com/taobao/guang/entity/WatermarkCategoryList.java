/*
 * Serializable wrapper holding the watermark category entries in an items list, nested inside
 * WaterMarkEntity; the list is null until set.
 */
package com.taobao.guang.entity;

import java.io.Serializable;
import java.util.List;

public class WatermarkCategoryList implements Serializable {

    private List<WatermarkCategoryInfo> items;

    public List<WatermarkCategoryInfo> getItems() {
        return items;
    }

    public void setItems(List<WatermarkCategoryInfo> items) {
        this.items = items;
    }
}
