/*
 * Builds the rating section from its JSON. The "keywords" array becomes RateKeyword objects and
 * the "rateList" array becomes SimpleRateItem objects. Both go through
 * DetailModelUtils.convertJSONArray with a converter that yields null for any entry that is not a
 * JSON object, and each item reads its own fields in its constructor.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

/**
 * 评价信息
 */
public class RateNode extends DetailNode {

    public ArrayList<RateKeyword> keywords;
    public ArrayList<SimpleRateItem> rateList;

    public RateNode(JSONObject root) {
        super(root);
        // Both lists are read from this.root, the object DetailNode keeps, after super(root) has
        // run.
        keywords = DetailModelUtils.convertJSONArray(this.root.getJSONArray("keywords"), new EntryConverter<Object, RateKeyword>() {
            @Override
            public RateKeyword convert(Object entry) {
                return entry instanceof JSONObject ? new RateKeyword((JSONObject) entry) : null;
            }
        });
        rateList = DetailModelUtils.convertJSONArray(this.root.getJSONArray("rateList"), new EntryConverter<Object, SimpleRateItem>() {
            @Override
            public SimpleRateItem convert(Object entry) {
                return entry instanceof JSONObject ? new SimpleRateItem((JSONObject) entry) : null;
            }
        });
    }

    public static class RateKeyword {
        public String word;
        /**
         * count keeps the raw string from the JSON and is never parsed to a number here, so a
         * value such as "12" or "12+" passes through unchanged.
         */
        public String count;

        public RateKeyword(JSONObject data) {
            word = DetailModelUtils.nullToEmpty(data.getString("word"));
            count = DetailModelUtils.nullToEmpty(data.getString("count"));
        }
    }

    public static class SimpleRateItem {
        public String content;

        public SimpleRateItem(JSONObject data) {
            content = DetailModelUtils.nullToEmpty(data.getString("content"));
        }
    }
}
