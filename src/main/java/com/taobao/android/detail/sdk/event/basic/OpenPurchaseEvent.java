/*
 * Purchase-limit event that turns the open_purchase_limit JSON array into a list of strings and
 * supplies the fixed title shown by getTitle. It reports EVENT_ID_OPEN_PURCHASE_LIMIT (29913) and
 * passes nothing through getParam.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.misc.BaseOpenEntryEvent;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

/**
 * 商品限购
 */
public class OpenPurchaseEvent extends BaseOpenEntryEvent {

    /**
     * Stays null when the JSON object is null or has no open_purchase_limit key; otherwise it
     * holds whatever convertJSONArray returns for that array.
     */
    public ArrayList<String> content = null;

    public OpenPurchaseEvent(JSONObject jsonObj) {
        if (jsonObj != null && jsonObj.containsKey("open_purchase_limit")) {
            JSONArray array = jsonObj.getJSONArray("open_purchase_limit");

            // The converter casts each array element to String.
            content = DetailModelUtils.convertJSONArray(array, new EntryConverter<Object, String>() {
                @Override
                public String convert(Object entry) {
                    return (String) entry;
                }
            });
        }
    }

    public String getTitle() {
        return "商品限购";
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_PURCHASE_LIMIT;
    }

    @Override
    public Object getParam() {
        return null;
    }
}
