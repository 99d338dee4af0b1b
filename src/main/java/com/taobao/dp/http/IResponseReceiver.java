package com.taobao.dp.http;

import java.nio.charset.StandardCharsets;

/**
 * Gets the device-profile server's answer.
 */
interface IResponseReceiver {

    void onResponseReceive(int statusCode, byte[] body);

    /** An answer that came as text. */
    default void onResponseReceive(int statusCode, String body) {
        onResponseReceive(statusCode, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }
}
