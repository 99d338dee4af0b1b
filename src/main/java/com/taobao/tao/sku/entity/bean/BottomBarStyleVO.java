/*
 * Plain data for the bottom bar with public fields and no logic. Strings and drawables start null,
 * and both support flags start false until a caller sets them.
 */
package com.taobao.tao.sku.entity.bean;

import android.graphics.drawable.Drawable;

/**
 * 底部栏的样式、文案和按钮可用性
 */
public class BottomBarStyleVO {
    public String bottomBarStyle;
    public boolean buySupport;
    public boolean cartSupport;
    public String buyText;
    public String cartText;
    public String confirmText;
    public Drawable buyBtnBg;
    public Drawable cartBtnBg;
    public Drawable confirmBtnBg;
}
