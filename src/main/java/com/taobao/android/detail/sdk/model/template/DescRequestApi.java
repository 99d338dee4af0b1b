/*
 * Parses a JSON string, then parses that object's "value" field as a second JSON object and takes
 * apiName from its API_NAME entry.
 */
package com.taobao.android.detail.sdk.model.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DescRequestApi {
    public String apiName;
    public JSONObject dynamicApi;

    public DescRequestApi(String dynamicApi) {
        this.dynamicApi = JSON.parseObject(dynamicApi);

        String value = this.dynamicApi.getString("value");
        JSONObject jsonObject = JSON.parseObject(value);

        // apiName stays null when parsing the inner value yields null.
        if (jsonObject != null) {
            apiName = jsonObject.getString("API_NAME");
        }
    }
}
