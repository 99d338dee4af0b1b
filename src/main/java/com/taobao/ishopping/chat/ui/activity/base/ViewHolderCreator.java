/*
 * Factory that builds a view holder from candidate classes and a data item.
 */
package com.taobao.ishopping.chat.ui.activity.base;

/**
 * ViewHolder生成器
 */
public interface ViewHolderCreator<T extends ViewHolder,S> {
    ViewHolder onCreate(Class<T>[] viewHolderCalsses, S data);
}
