/*
 * Reads the whole response entity into a byte array on completion and hands it to
 * onByteArrayReturn.
 */
package com.taobao.android.networking.easy.callback;

import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.Response;
import com.taobao.android.networking.util.SteamUtil;

import java.io.IOException;

public abstract class ByteArrayEasyCallback extends SimpleEasyCallback {
    @Override
    public void onComplete(HttpOperation operation, Request request, Response response) {
        super.onComplete(operation, request, response);
        try {
            onByteArrayReturn(operation,request, SteamUtil.toByteArray(response.getEntity()));
        } catch (IOException e) {
            // A read failure goes to this callback's own onFailed, so subclasses handle it the
            // same way as a network failure, and onByteArrayReturn is skipped.
            onFailed(operation, request, e);
        }
    }

    public abstract void onByteArrayReturn(HttpOperation operation, Request request, byte[] bytes);
}
