/*
 * Each section view exposes its root View and can be hidden or shown by a flag.
 */
package com.taobao.tao.sku.view.base;

import android.view.View;

/**
 * sku 界面各区块的视图
 */
public interface IBaseSkuView {

    View getRootView();

    void hideView(boolean isHide);
}
