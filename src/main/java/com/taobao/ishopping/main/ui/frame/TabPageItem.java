/*
 * Public data describing one module, read directly by TabFragment and MainMenuFragment; the no-arg
 * constructor leaves moduleType at 0 (MODULE_TYPE_PAGE) and hasTip false.
 */
package com.taobao.ishopping.main.ui.frame;

import java.util.Map;

public class TabPageItem {
    public static final int MODULE_TYPE_PAGE = 0;
    public static final int MODULE_TYPE_POPUP = 1;

    public String moduleId;
    public String moduleClsName;
    public int moduleType;
    public boolean hasTip;

    public String pageIconPath;
    public String pageName;

    /**
     * Converted into the page fragment's arguments Bundle when it is created.
     */
    public Map<String, Object> pageParams;

    public TabPageItem() {

    }

    public TabPageItem(String moduleId, String clsName, String pageName, String pageIconPath) {
        this.moduleId = moduleId;
        this.moduleClsName = clsName;
        this.pageName = pageName;
        this.pageIconPath = pageIconPath;
    }
}
