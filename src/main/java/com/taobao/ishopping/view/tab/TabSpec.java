/*
 * Declares the title and icon setters a tab view must provide.
 */
package com.taobao.ishopping.view.tab;

public interface TabSpec {

    public void setTitle(String title);

    public void setIcon(int iconId, String[] iconFonts);
}
