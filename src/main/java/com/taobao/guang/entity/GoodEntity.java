package com.taobao.guang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The goods chosen on the item selection page, and the tab they were chosen from.
 */
public class GoodEntity implements Serializable {

    private String tab;
    private List<Good> items;

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public List<Good> getItems() {
        return items;
    }

    public void setItems(List<Good> items) {
        this.items = items;
    }
}
