/*
 * Converts a Message to a Bundle and back to hand it between processes: a request flag picks the
 * subclass, the start line travels as text, headers as string lists per key, and the payload as
 * bytes. fromBundle rebuilds the message by replaying each header value through header().
 */
package com.selrovel.protocol.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Puts a message into a Bundle to cross the process boundary: its kind, start line, id, headers
 * and payload.
 */
public final class MessageBundler {
    private MessageBundler() {
    }

    public static Bundle toBundle(Message message) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("request", message instanceof Request);
        // A response's integer code becomes its decimal text here, which fromBundle parses back
        // with Integer.parseInt.
        bundle.putString("start", String.valueOf(message.startLine()));
        if (message.getMessageID() != null) {
            bundle.putString("mid", message.getMessageID().toString());
        }
        Bundle headers = new Bundle();
        for (Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) message.getHeaders()).entrySet()) {
            headers.putStringArrayList(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
        bundle.putBundle("headers", headers);
        // A null payload is stored as null and comes back null.
        bundle.putByteArray("payload", message.payload());
        return bundle;
    }

    public static Message fromBundle(Bundle bundle) {
        Message message;
        MessageID mid = MessageID.parse(bundle.getString("mid"));
        if (bundle.getBoolean("request")) {
            message = new Request(bundle.getString("start"), mid);
        } else {
            message = new Response(Integer.parseInt(bundle.getString("start")), mid);
        }
        Bundle headers = bundle.getBundle("headers");
        // A missing headers bundle leaves the message without headers instead of failing.
        if (headers != null) {
            for (String key : headers.keySet()) {
                for (String value : headers.getStringArrayList(key)) {
                    message.header(key, value);
                }
            }
        }
        message.payload(bundle.getByteArray("payload"));
        return message;
    }
}
