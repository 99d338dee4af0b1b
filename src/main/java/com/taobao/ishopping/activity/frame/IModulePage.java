/*
 * Callbacks a module page gets when it is entered or left, plus its icon and title.
 */
package com.taobao.ishopping.activity.frame;

public interface IModulePage {
    /**
     * 进入Module页面
     */
    public void onIntoPage();

    /**
     * 离开Module页面
     */
    public void onLeavePage();

    public int getPageIcon();

    public String getPageTitle();

}
