/*
 * Holds an action's key and its params: the JSON constructor keeps params as a raw string, and the
 * copy constructor parses that string into a JSONObject.
 */
package com.taobao.android.detail.sdk.model.template;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ActionModel implements Serializable {
    public String key;

    protected String mapping;

    public JSONObject params;

    public ActionModel(JSONObject actionModel) {
        key = actionModel.getString("key");
        mapping = actionModel.getString("params");
    }

    /**
     * Only this constructor fills params, by parsing the source's mapping string; a null source
     * leaves every field null.
     */
    public ActionModel(ActionModel actionModel) {
        if (actionModel != null) {
            key = actionModel.key;
            params = JSONObject.parseObject(actionModel.mapping);
        }
    }
}
