/*
 * Holds the app-level page table parsed from a JSON object whose "app-config" member carries a
 * "page" array. bindData asks the resource-locator proxy's datatype factory for a page config only
 * to learn its concrete class. It then lets JSONDatatypeHelper create and bind one instance per
 * array entry and indexes the results in three maps that the getters read. bindData must run
 * before any getter, because it is what creates the maps.
 */
package com.alibaba.android.resourcelocator.datatype.impl;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.resourcelocator.IDatatypeFactory;
import com.alibaba.android.resourcelocator.datatype.IAppConfig;
import com.alibaba.android.resourcelocator.datatype.IPageConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig implements IAppConfig {

    private Map<String, IPageConfig> pageMap;
    private Map<String, String> pageReverseMap;
    private Map<String, String> pageAliasMap;

    @Override
    public boolean bindData(Object o) {
        return bindData((JSONObject) o);
    }

    public Map<String, IPageConfig> getPageMap() {
        return pageMap;
    }

    public void setPageMap(Map<String, IPageConfig> pageMap) {
        this.pageMap = pageMap;
    }

    @Override
    public IPageConfig getPage(String pageName) {
        IPageConfig temp = null;
        if (pageName != null) {
            temp = pageMap.get(pageName);
        }
        return temp;
    }

    @Override
    public String getPageName(String className) {
        String temp = null;
        if (className != null) {
            temp = pageReverseMap.get(className);
        }
        return temp;
    }

    @Override
    public String getPageAlias(String className) {
        String temp = null;
        if (className != null) {
            temp = pageAliasMap.get(className);
        }
        return temp;
    }

    /**
     * Always returns true. Null data, a missing "app-config" member or a missing "page" array
     * leave the maps empty rather than failing, and rebinding discards the earlier results.
     */
    public boolean bindData(JSONObject data) {
        boolean bSuccess = true;
        pageMap = new HashMap<>();
        pageReverseMap = new HashMap<>();
        pageAliasMap = new HashMap<>();
        if (data != null) {
            JSONObject appConfig = data.optJSONObject("app-config");
            if (appConfig != null) {
                JSONArray pageArray = appConfig.optJSONArray("page");
                IPageConfig temp = ((IDatatypeFactory) ServiceProxyFactory.getProxy("proxy_resource_locator").getService("temp_service_rl_datatype_factory")).createPageConfig();
                JSONDatatypeHelper<IPageConfig> helper = new JSONDatatypeHelper<>();
                List<IPageConfig> list = helper.createArray(temp.getClass(), pageArray);
                if (list != null && list.size() > 0) {
                    // Pages that share a name or class overwrite earlier entries. For a page named
                    // "home" with class "a.b.HomeActivity", pageMap gets "home" mapped to its
                    // config and pageReverseMap gets "a.b.HomeActivity" mapped to "home". An alias
                    // is stored only when it is non-empty.
                    for (IPageConfig pageConfig : list) {
                        pageMap.put(pageConfig.getName(), pageConfig);
                        pageReverseMap.put(pageConfig.getClassName(), pageConfig.getName());
                        if (pageConfig.hasAlias()) {
                            pageAliasMap.put(pageConfig.getClassName(), pageConfig.getAlias());
                        }
                    }
                }
            }
        }

        return bSuccess;
    }

}
