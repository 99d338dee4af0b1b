// Stand-in for the WindVane web container: the JSON answer of a bridge call ({"ret": ..., data...}).
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String NO_METHOD = "HY_NO_HANDLER";

    private String mRet = FAIL;
    private final JSONObject mData = new JSONObject();

    public WVResult() {
    }

    public WVResult(String ret) {
        mRet = ret;
    }

    public void setSuccess() {
        mRet = SUCCESS;
    }

    public void setResult(String ret) {
        mRet = ret;
    }

    public String getResult() {
        return mRet;
    }

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, Object value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            // key is never null here
        }
    }

    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, data.opt(key));
        }
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject(mData.toString());
            json.put("ret", mRet);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + mRet + "\"}";
        }
    }
}
