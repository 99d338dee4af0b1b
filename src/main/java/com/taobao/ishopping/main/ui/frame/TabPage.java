/*
 * Callbacks TabFragment invokes when a cached page is shown again (onIntoPage) or left
 * (onLeavePage).
 */
package com.taobao.ishopping.main.ui.frame;

public interface TabPage {

    public String getPageTitle();

    public int getPageIcon();

    public void onIntoPage();

    public void onLeavePage();
}
