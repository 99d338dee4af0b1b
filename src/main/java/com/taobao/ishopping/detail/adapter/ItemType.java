/*
 * Holds a view type id, the public holder constructor that takes a View, and the layout to
 * inflate; the adapters combine these to build each item view.
 */
package com.taobao.ishopping.detail.adapter;

import java.lang.reflect.Constructor;

// item type object
class ItemType {
    public int itemTypeId;
    public Constructor<? extends IDataBinder> viewHolderConstructor;
    public int viewResourceId;

    public ItemType(int id, Constructor constructor, int iViewResId) {
        itemTypeId = id;
        viewHolderConstructor = constructor;
        viewResourceId = iViewResId;
    }

    public int getItemTypeId() {
        return itemTypeId;
    }
}
