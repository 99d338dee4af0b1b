/*
 * Builds a web page URL for the main section from the component mapping: the base url plus each
 * urlParams entry appended as a query parameter. The model is valid only when the resulting URL is
 * non-empty.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.utils.UrlUtils;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.Map;

public class H5ViewModel extends MainViewModel {

    public String url;

    public H5ViewModel(ComponentModel componentModel, NodeBundle nodeBundle) {
        super(componentModel, nodeBundle);

        JSONObject mapping = componentModel.mapping;
        // With a null or empty mapping, url stays null and isValid returns false.
        if (mapping != null && !mapping.isEmpty()) {
            this.url = mapping.getString("url");
            JSONObject urlParams = mapping.getJSONObject("urlParams");
            if (urlParams != null && !urlParams.isEmpty()) {
                // Each entry is passed to UrlUtils.appendQuery on the URL built so far, with its
                // value turned into text by toString; for example, an entry id: 1 is appended as
                // key "id" and value "1".
                for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    this.url = UrlUtils.appendQuery(url, key, val.toString());
                }
            }
        }

    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_H5;
    }
}
