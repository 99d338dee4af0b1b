/*
 * Holds the parts of an outgoing request: a fixed method, a changeable URL, an optional body
 * entity and a header map. The map is created the first time setHeader or addHeader runs, so
 * getHeaders returns null until then unless setHeaders supplied one. setHeader leaves one value
 * under a name, while addHeader appends to what is there.
 */
package com.taobao.android.networking;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class DefaultRequest implements Request {
    private final Method method;
    private String url;
    private Entity entity;
    private Map<String, List<String>> headers;

    /**
     * The URL may be null here; the one-argument constructor leaves it null until setUrl is
     * called.
     */
    public DefaultRequest(String url, @NotNull Method method) {
        this(method);
        this.url = url;
    }

    public DefaultRequest(@NotNull Method method) {
        this.method = method;
    }

    @Override
    @NotNull
    public Method getMethod() {
        return this.method;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    @Override
    public void setHeader(String name, String value) {
        if (this.headers == null) {
            // A ConcurrentHashMap rejects null keys, so a null header name throws
            // NullPointerException once this map is in use.
            this.headers = new ConcurrentHashMap<>();
        }

        // Replaces any existing values for this header
        List<String> values = new ArrayList<>(1);
        values.add(value);
        this.headers.put(name, values);
    }

    @Override
    public Entity getEntity() {
        return this.entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * The given map is stored, not copied, so later setHeader and addHeader calls change the
     * caller's map in place.
     */
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    @Override
    public void addHeader(String name, String value) {
        if (this.headers == null) {
            this.headers = new ConcurrentHashMap<>();
        }

        // For example, addHeader("Accept", "a") then addHeader("Accept", "b") gives [a, b], and a
        // following setHeader("Accept", "c") leaves only [c].
        List<String> values = this.headers.get(name);
        if (values == null) {
            values = new ArrayList<>(1);
            this.headers.put(name, values);
        }

        values.add(value);
    }

}
