/*
 * Holds the config names a caller wants fetched and turns them into the query text for a config
 * request. WELCOME_PAGE is one such name.
 */
package com.taobao.ishopping.common.config;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class AppConfigQuery {

    public static final String WELCOME_PAGE = "welcomePage";


    private List<String> configNames;

    public AppConfigQuery() {
    }

    public AppConfigQuery(List<String> configNames) {
        this.configNames = configNames;
    }

    public List<String> getConfigNames() {
        return configNames;
    }

    public void setConfigNames(List<String> configNames) {
        this.configNames = configNames;
    }

    /**
     * { configNames: [...] }, or an empty string when there are no names
     */
    public String getConfigQueryString() {
        String query = "";
        if (configNames != null && configNames.size() != 0 ) {
            // The key stays unquoted and the names are serialized by fastjson, so the list
            // [welcomePage] becomes { configNames:["welcomePage"]}.
            query = "{" + " configNames:" + JSON.toJSONString(configNames) + "}";
        }
        return query;
    }
}
