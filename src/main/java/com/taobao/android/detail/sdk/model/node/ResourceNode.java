/*
 * Turns the "entrances" JSON object into a map from entrance name to Entry. Each key is kept, and
 * its value is converted by a converter that yields null for values that are not JSON objects.
 * Callers look entries up by name, for example MAP_KEY_CHIMA.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.HashMap;

/**
 * 页面入口资源，按入口名索引
 */
public class ResourceNode extends DetailNode {

    /**
     * 尺码表入口
     */
    public static final String MAP_KEY_CHIMA = "chima";

    public HashMap<String, Entry> entrances;

    public ResourceNode(JSONObject root) {
        super(root);
        entrances = DetailModelUtils.convertJSONObject(this.root.getJSONObject("entrances"), new EntryConverter<Object, Entry>() {
            @Override
            public Entry convert(Object entry) {
                return entry instanceof JSONObject ? new Entry((JSONObject) entry) : null;
            }
        });
    }

    public static class Entry {
        public String text;
        public String link;

        /**
         * Both text and link go through nullToEmpty, unlike many other fields in these nodes.
         */
        public Entry(JSONObject data) {
            text = DetailModelUtils.nullToEmpty(data.getString("text"));
            link = DetailModelUtils.nullToEmpty(data.getString("link"));
        }
    }
}
