package com.taobao.android.networking.easy;

import com.taobao.android.networking.Response;

import java.util.concurrent.Future;

/**
 * A request ready to send; EasyHttp makes them.
 */
public interface EasyExecutable {

    /** Sends the request; the callback (may be null) hears of the outcome. */
    Future<Response> executeWith(EasyCallback callback);
}
