package com.taobao.android.detail.sdk.request.size;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.boost.request.mtop.MtopRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the fields of a size edit and flattens them into the string map sent with the request.
 * toMap just returns toHashMap.
 */
public class TBEditSizeParams implements MtopRequestParams {
    private static final String K_USER_ID = "userId";
    private static final String K_ROLE_ID = "roleId";
    private static final String K_SIZE_TYPE = "sizeType";
    private static final String K_DATA = "data";
    /**
     * These fields are public and mutable, and toHashMap reads their current values on each call.
     */
    public String userId;
    public String roleId;
    public String sizeType;
    public HashMap<String, String> data;

    public TBEditSizeParams(String userId, String roleId, String sizeType, HashMap<String, String> data) {
        this.userId = userId;
        this.roleId = roleId;
        this.sizeType = sizeType;
        this.data = data;
    }

    public HashMap<String, String> toHashMap() {
        HashMap<String, String> params = new HashMap<>();
        // Null or empty strings are left out rather than sent as empty values.
        if (!TextUtils.isEmpty(userId)) {
            params.put(K_USER_ID, userId);
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.put(K_ROLE_ID, roleId);
        }
        if (!TextUtils.isEmpty(sizeType)) {
            params.put(K_SIZE_TYPE, sizeType);
        }
        // The size entries go as one JSON string under data. For example, {chest=90} becomes
        // {"chest":"90"}, and an empty map becomes {}.
        if (data != null) {
            params.put(K_DATA, JSONObject.toJSONString(data));
        }
        return params;
    }

    @Override
    public Map toMap() {
        return toHashMap();
    }

}
