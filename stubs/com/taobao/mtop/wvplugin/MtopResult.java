// Stand-in for the mtop WindVane plugin library: the answer to a page's mtop call (the gateway's
// envelope plus code and stat), tied to the call's callback.
package com.taobao.mtop.wvplugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class MtopResult {
    private final WVCallBackContext mCallback;
    private final JSONObject mData = new JSONObject();
    private boolean mSuccess;

    public MtopResult(WVCallBackContext callback) {
        mCallback = callback;
    }

    public WVCallBackContext getCallback() {
        return mCallback;
    }

    public void addData(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            // keys are never null
        }
    }

    public void setData(JSONObject data) {
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, data.opt(key));
        }
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
