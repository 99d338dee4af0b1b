package com.alibaba.wukong.base;

import com.selrovel.idl.client.push.ReceiverMessageHandler.AckCallback;

/**
 * Acknowledges a push to the server; a null ack (a push replayed locally) is skipped.
 */
public final class AckUtils {
    private AckUtils() {
    }

    public static void ackSuccess(AckCallback ack) {
        if (ack != null) {
            ack.success();
        }
    }

    public static void ackFailed(AckCallback ack, String reason) {
        if (ack != null) {
            ack.failed(reason);
        }
    }
}
