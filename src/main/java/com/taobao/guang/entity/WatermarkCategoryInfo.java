/*
 * A serializable category bean with plain accessors; id defaults to 0 and latest defaults to false
 * when unset.
 */
package com.taobao.guang.entity;

import java.io.Serializable;

/**
 * A sticker category: its icon, and whether it is new.
 */
public class WatermarkCategoryInfo implements Serializable {

    private int id;
    private String name;
    private String icon;
    private boolean latest;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Named in the boolean bean style, so bean tools see a property called latest.
     */
    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }
}
