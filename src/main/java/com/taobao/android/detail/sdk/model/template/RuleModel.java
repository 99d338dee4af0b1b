/*
 * Unpacks one rule JSON object into a filter, a model mapping, a list of action names, a style and
 * raw child rules, and keeps the whole object in root.
 */
package com.taobao.android.detail.sdk.model.template;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.io.Serializable;
import java.util.List;

public class RuleModel implements Serializable {
    public String filter;

    public String mapping;

    public List<String> actions;

    public String style;

    public JSONObject root;

    public JSONArray children;

    public RuleModel(JSONObject rule) {
        root = rule;
        filter = rule.getString("filter");

        // The mapping field is read from the "model" key, not from a key named mapping.
        mapping = rule.getString("model");
        JSONArray jActions = rule.getJSONArray("actions");
        actions = initAction(jActions);

        style = DetailModelUtils.nullToEmpty(rule.getString("style"));
        // Child rules stay as raw JSON here; no nested RuleModel objects are built.
        children = rule.getJSONArray("children");
    }

    /**
     * Each array entry goes through a plain cast to String, so an entry of any other type fails
     * the cast.
     */
    private List<String> initAction(JSONArray jActions) {
        return DetailModelUtils.convertJSONArray(jActions, new EntryConverter() {

            @Override
            public Object convert(Object entry) {
                return (String) entry;
            }
        });


    }
}
