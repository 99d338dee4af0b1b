package com.taobao.ishopping.main.ui.recommend.bean;

/**
 * An entry of the home list. The item type picks the cell: 0 goods, 1 image row, 2 text tags,
 * 3 banner, 4 standalone images (the end of the list).
 */
public abstract class HomeBaseItem implements IDataBlock {

    private int itemType;
    private Object viewTag;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getViewTag() {
        return viewTag;
    }

    public void setViewTag(Object viewTag) {
        this.viewTag = viewTag;
    }
}
