package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.Attributes;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Writes a message as a frame: a start line ("LWP " + url for a request, the status code for a
 * response), one "key:value" line per header value, an empty line, then the payload, whose
 * length is in the "len" header. Lines end with '\n'.
 */
public class MessageEncoder {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String REQUEST_PREFIX = "LWP ";

    public interface Output {
        void write(byte[] bytes);
    }

    public static MessageEncoder create() {
        return new MessageEncoder();
    }

    public void encode(Message message, Output output) throws IOException {
        StringBuilder head = new StringBuilder();
        if (message instanceof Request) {
            head.append(REQUEST_PREFIX).append(((Request) message).url());
        } else {
            head.append(message.startLine());
        }
        head.append('\n');
        byte[] payload = message.payload();
        if (payload != null && message.header("len") == null) {
            message.set("len", String.valueOf(payload.length));
        }
        for (Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) message.getHeaders()).entrySet()) {
            for (String value : entry.getValue()) {
                head.append(entry.getKey()).append(':').append(value.replace('\n', ' ')).append('\n');
            }
        }
        head.append('\n');
        byte[] headBytes = head.toString().getBytes(UTF8);
        output.write(headBytes);
        if (payload != null) {
            output.write(payload);
        }
        message.attr(Attributes.SIZE_OF_HEADER).set(headBytes.length);
        message.attr(Attributes.SIZE_OF_BODY).set(payload == null ? 0 : payload.length);
    }
}
