/*
 * Controls the main tab screen: showModulePage switches to a module by id, and the constants name
 * the extra carrying that id and the five module ids.
 */
package com.taobao.ishopping.service;

import android.support.v4.app.Fragment;

/**
 * 主导航服务
 *
 */
public interface MainTabService {

    public static final String EXTRA_SHOW_MODULE_PAGE = "modulePageId";

    public static final String MODULE_ITEM_ID_HOME = "feeds";
    public static final String MODULE_ITEM_ID_RECOMMEND = "recommend";
    public static final String MODULE_ITEM_ID_GROUP = "group";
    public static final String MODULE_ITEM_ID_USER = "user";
    public static final String MODULE_ITEM_ID_PUBLISH = "publish";

    public void showModulePage(String modulePageId);

    public boolean isShowLoading();

    public boolean isShowInPage(Fragment fragment);
}
