/*
 * Result holder for common tracking arguments. success defaults to true, and commonArgs stays null
 * until a handler fills it.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.taobao.android.trade.event.EventResult;

import java.util.Map;

public class GetCommonTrackArgsEventResult implements EventResult {

    /**
     * 执行是否成功
     */
    public boolean success = true;

    public Map<String, String> commonArgs;

    @Override
    public boolean isSuccess() {
        return success;
    }
}
