/*
 * Executes a caller-supplied Request as is; the same object is returned on each execution, so
 * later changes to it take effect.
 */
package com.taobao.android.networking.easy;

import com.taobao.android.networking.Request;

public class EasyRequest extends AbstractEasyExecutable implements EasyExecutable {
    private final Request request;

    public EasyRequest(Request request) {
        this.request = request;
    }

    @Override
    protected Request getHttpRequest() {
        return request;
    }
}
