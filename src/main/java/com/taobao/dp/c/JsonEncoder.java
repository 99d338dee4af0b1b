package com.taobao.dp.c;

import org.json.JSONObject;

/**
 * A JSON object as the text that is sent.
 */
public final class JsonEncoder {

    private JsonEncoder() {
    }

    public static String encode(JSONObject json) {
        return json == null ? null : json.toString();
    }
}
