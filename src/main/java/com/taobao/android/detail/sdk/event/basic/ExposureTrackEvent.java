/*
 * Exposure-tracking event that copies a JSON object into a string map and returns that map from
 * getParam under EVENT_ID_EXPOSURE_TRACK (20021).
 */
package com.taobao.android.detail.sdk.event.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;
import com.taobao.android.trade.event.Event;

import java.util.HashMap;

public class ExposureTrackEvent implements Event {

    public HashMap<String, String> params;

    public ExposureTrackEvent(JSONObject params) {
        // For a null or empty JSON object, params stays null, so getParam returns null. Otherwise
        // the converter casts each value to String.
        if (params != null && !params.isEmpty()) {
            this.params = DetailModelUtils.convertJSONObject(params, new EntryConverter<Object, String>() {
                @Override
                public String convert(Object entry) {
                    return (String) entry;
                }
            });
        }
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_EXPOSURE_TRACK;
    }

    @Override
    public Object getParam() {
        return params;
    }
}
