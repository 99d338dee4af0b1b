/*
 * Static relay from any caller to the one registered tab container. Registering replaces the
 * previous container, and passing null unregisters it. With no container, showModulePage does
 * nothing and both queries answer true.
 */
package com.taobao.ishopping.common.activity;

import android.support.v4.app.Fragment;

public class MainTabPageManager {
    public static final String EXTRA_SHOW_MODULE_PAGE = "modulePageId";
    public static final String MODULE_ITEM_ID_HOME = "feeds";
    public static final String MODULE_ITEM_ID_RECOMMEND = "recommend";
    public static final String MODULE_ITEM_ID_PUBLISH = "publish";
    public static final String MODULE_ITEM_ID_GROUP = "group";
    public static final String MODULE_ITEM_ID_USER = "user";

    private static ModulePageContainer sContainer;

    public static void showModulePage(String pageId) {
        if (sContainer != null) {
            sContainer.showModulePage(pageId);
        }
    }

    public static boolean isShowLoading(){
        // Defaults to true when no container is registered; isShowInPage below does the same.
        return sContainer != null ? sContainer.isShowLoading() : true;
    }

    public static boolean isShowInPage(Fragment fragment){
        return sContainer != null ? sContainer.isShowInPage(fragment) : true;
    }

    public static void setModulePageContainer(ModulePageContainer container){
        sContainer = container;
    }

    public interface ModulePageContainer{
        void showModulePage(String pageId);
        boolean isShowLoading();
        boolean isShowInPage(Fragment fragment);
    }
}
