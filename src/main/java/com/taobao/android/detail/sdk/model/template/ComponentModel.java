/*
 * Combines a component's key from the template JSON with the filter and the parsed mapping of its
 * rule.
 */
package com.taobao.android.detail.sdk.model.template;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 模板中的一个组件：key 决定它的视图模型（见 ViewModelType），filter 与 mapping 来自它的规则
 */
public class ComponentModel implements Serializable {
    public String key;

    /**
     * 满足此条件时组件不展示
     */
    public String filter;

    /**
     * 规则的 "model" 解析成的对象，视图模型从中读取自己的字段
     */
    public JSONObject mapping;

    public ComponentModel(JSONObject component, RuleModel rule) {
        key = component.getString("key");
        // Without a rule, filter and mapping stay null; otherwise the rule's mapping string is
        // parsed again for each component built.
        if (rule != null) {
            filter = rule.filter;
            mapping = JSONObject.parseObject(rule.mapping);
        }
    }
}
