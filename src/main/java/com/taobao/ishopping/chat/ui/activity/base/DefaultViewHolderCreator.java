/*
 * Creates a view holder by reflection from the first class in the given array, ignoring the item.
 */
package com.taobao.ishopping.chat.ui.activity.base;

import com.taobao.ishopping.common.util.LogTimber;

public class DefaultViewHolderCreator implements ViewHolderCreator<ViewHolder, Object>{
    @Override
    public ViewHolder onCreate(Class<ViewHolder>[] viewHolderClass,Object item) {
        ViewHolder viewHolder = null;
        try {
            // Needs a no-argument constructor it can reach; on failure the error is logged and
            // null is returned, and an empty array throws.
            viewHolder = viewHolderClass[0].newInstance();
        } catch (InstantiationException e) {
            LogTimber.e("creater viewholder error");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogTimber.e("creater viewholder error");
            e.printStackTrace();
        }
        return viewHolder;
    }
}
