/*
 * Single-method callback interface whose onBottom takes no arguments and returns nothing.
 */
package com.taobao.ishopping.publish.view.recycleview;

public interface OnBottomListener {
    void onBottom();
}
