/*
 * Contract for a list entry: an id, a view type, and binding into its holder.
 */
package com.taobao.ishopping.chat.ui.activity.base;

import android.content.Context;

public interface DisplayListItem<T extends ViewHolder> {
    String getId();

    int getViewType();

    void onShow(Context context, T viewHolder, String imgId);
}
