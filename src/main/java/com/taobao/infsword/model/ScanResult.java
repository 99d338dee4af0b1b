/*
 * Collects named values in insertion order and builds a JSONObject from them on demand.
 */
package com.taobao.infsword.model;

import com.taobao.infsword.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a scan found, reported as one JSON object of named values.
 */
public class ScanResult {

    /**
     * A repeated name replaces its value but keeps its first position.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            try {
                // A pair that JSONObject rejects, such as a non-finite number, is logged and left
                // out while the others still go in.
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ex) {
                Logger.logException(ex);
            }
        }
        return json;
    }
}
