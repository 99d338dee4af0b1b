/*
 * Callback interface whose only method, onBottom, takes no arguments and returns nothing.
 */
package com.taobao.ishopping.ishopping_publish_core.view.recycleview;

public interface OnBottomListener {
    void onBottom();
}
