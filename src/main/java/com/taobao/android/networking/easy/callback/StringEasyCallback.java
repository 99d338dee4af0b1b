/*
 * Decodes the whole response entity to a String using the charset from getCharset and hands it to
 * onStringReturn; an IOException while reading goes to onFailed instead.
 */
package com.taobao.android.networking.easy.callback;

import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.Response;
import com.taobao.android.networking.util.SteamUtil;

import java.io.IOException;
import java.nio.charset.Charset;

public abstract class StringEasyCallback extends SimpleEasyCallback {


    @Override
    public void onComplete(HttpOperation operation, Request request, Response response) {
        super.onComplete(operation, request, response);
        try {
            onStringReturn(operation, request, SteamUtil.toString(response.getEntity(), getCharset()));
        } catch (IOException e) {
            onFailed(operation, request, e);
        }
    }

    /**
     * Subclasses override this to pick the decoding charset; the null returned here is passed
     * straight to SteamUtil.toString.
     */
    public Charset getCharset() {
        return null;
    }

    public abstract void onStringReturn(HttpOperation operation, Request request, String data);
}
