package com.selrovel.protocol.core;

import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.DefaultAttributeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A protocol message: a start line (the URL of a request, the status code of a response),
 * headers (a key may repeat), a payload, its id and the reply that waits for its answer.
 *
 * @param <S> type of the start line
 * @param <R> type of the answer
 */
public abstract class Message<S, R> extends DefaultAttributeMap {
    private S startLine;
    private Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private byte[] payload;
    private MessageID mid;
    private Reply<R> reply;

    protected Message(S startLine) {
        this.startLine = startLine;
    }

    protected Message(S startLine, MessageID mid) {
        this.startLine = startLine;
        this.mid = mid;
    }

    public S startLine() {
        return startLine;
    }

    public void resetStartLine(S startLine) {
        this.startLine = startLine;
    }

    /**
     * Adds a value to the key; a null value is dropped.
     */
    public void header(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(key, values);
        }
        values.add(value);
    }

    /**
     * Replaces all values of the key.
     */
    public void set(String key, String value) {
        headers.remove(key);
        header(key, value);
    }

    /**
     * The first value of the key, or null.
     */
    public String header(String key) {
        List<String> values = headers.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public boolean contains(String key) {
        return headers.containsKey(key);
    }

    public List<String> getHeaders(String key) {
        return headers.get(key);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers == null ? new LinkedHashMap<String, List<String>>() : headers;
    }

    public byte[] payload() {
        return payload;
    }

    public void payload(byte[] payload) {
        this.payload = payload;
    }

    public MessageID getMessageID() {
        return mid;
    }

    public void setMessageID(MessageID mid) {
        this.mid = mid;
    }

    /**
     * The id part of the message id, or null before one is set.
     */
    public String getId() {
        return mid == null ? null : mid.getId();
    }

    public Reply<R> getReply() {
        return reply;
    }

    public void setReply(Reply<R> reply) {
        this.reply = reply;
    }
}
