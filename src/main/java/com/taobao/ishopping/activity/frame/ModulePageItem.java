/*
 * Plain data for one module entry: its ID, its kind (page or popup), class name, menu label, icon
 * path, tip flag and page arguments.
 */
package com.taobao.ishopping.activity.frame;

import java.util.Map;

public class ModulePageItem {

    /**
     * 页面类型模块
     */
    public final static int MODULE_TYPE_PAGE = 0;

    /**
     * 对话框类型模块
     */
    public final static int MODULE_TYPE_POPUP = 1;

    /**
     * 模块ID
     */
    public String moduleId;

    /**
     * 模块类型
     */
    public int moduleType;

    /**
     * 模块类名
     */
    public String moduleClsName;

    /**
     * 模块页面名称
     */
    public String pageName;

    /**
     * 模块页面图标
     */
    public String pageIconPath;

    /**
     * 是否有消息气泡
     */
    public boolean hasTip;

    /**
     * ModulePage页面参数列表
     */
    public Map<String, Object> pageParams;

    public ModulePageItem() {

    }

    /**
     * moduleType keeps its default of 0, so items made here count as MODULE_TYPE_PAGE; hasTip
     * stays false and pageParams stays null.
     */
    public ModulePageItem(String id, String dialogCls,String name, String url) {
        moduleId = id;
        moduleClsName = dialogCls;
        pageName = name;
        pageIconPath = url;
    }
}
