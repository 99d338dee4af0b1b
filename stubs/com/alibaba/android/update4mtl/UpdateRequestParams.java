package com.alibaba.android.update4mtl;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the update centre SDK: the parameters of an update check.
 */
public class UpdateRequestParams {

    private final Map<String, String> params = new HashMap<String, String>();

    public UpdateRequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }
}
