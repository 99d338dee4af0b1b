package com.taobao.dp.b;

import com.taobao.dp.bean.CallResult;

/**
 * Gets the outcome of a device-profile call.
 */
public interface ResultCallback {

    void onResult(CallResult result);
}
