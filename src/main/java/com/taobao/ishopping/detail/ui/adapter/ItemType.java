/*
 * Holds one registered item type: the id reported to the list, the public constructor that builds
 * a binder from a View, and the layout resource to inflate.
 */
package com.taobao.ishopping.detail.ui.adapter;

import java.lang.reflect.Constructor;

class ItemType {

    public int itemTypeId;

    public Constructor<? extends IDataBinder> viewHolderConstructor;

    public int viewResourceId;

    public ItemType(int itemTypeId, Constructor viewHolderConstructor, int viewResourceId) {
        this.itemTypeId = itemTypeId;
        this.viewHolderConstructor = viewHolderConstructor;
        this.viewResourceId = viewResourceId;
    }

    public int getItemTypeId() {
        return itemTypeId;
    }
}
