/*
 * Plain holder of an item id and an isAdd flag that chooses between adding and removing a
 * favourite.
 */
package com.taobao.android.detail.sdk.event.params;

/**
 * 收藏或取消收藏的参数
 */

public class DoFavParams {

    public String itemId;

    public boolean isAdd;

    public DoFavParams(String itemId, boolean isAdd) {
        this.itemId = itemId;
        this.isAdd = isAdd;
    }

}
