/*
 * Wraps a URL in a POST DefaultRequest with no entity set here; the request is built once and
 * reused by every execution.
 */
package com.taobao.android.networking.easy;

import com.taobao.android.networking.DefaultRequest;
import com.taobao.android.networking.Request;

public class EasyPost extends AbstractEasyExecutable implements EasyExecutable {
    private final Request request;

    public EasyPost(String url) {
        DefaultRequest r = new DefaultRequest(Request.Method.POST);
        r.setUrl(url);
        this.request = r;
    }

    @Override
    protected Request getHttpRequest() {
        return request;
    }
}
