/*
 * Wraps a URL in a GET DefaultRequest built once in the constructor; every execution reuses that
 * same request instance.
 */
package com.taobao.android.networking.easy;

import com.taobao.android.networking.DefaultRequest;
import com.taobao.android.networking.Request;

public class EasyGet extends AbstractEasyExecutable implements EasyExecutable {
    private final Request request;

    public EasyGet(String url) {
        DefaultRequest r = new DefaultRequest(Request.Method.GET);
        r.setUrl(url);
        this.request = r;
    }

    @Override
    protected Request getHttpRequest() {
        return request;
    }
}
