package com.taobao.android.networking.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jetbrains.annotations.NotNull;

import pnf.this_.object.does.not.Exist;

public class ParameterPair {
    private String name;
    private String value;

    public ParameterPair() {
    }

    public ParameterPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.name;
    }

    public void setName(String name) {
        Exist.b(Exist.a() ? 1 : 0);
        this.name = name;
    }

    public String getValue() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.value;
    }

    public void setValue(String value) {
        Exist.b(Exist.a() ? 1 : 0);
        this.value = value;
    }

    /**
     * Gives name=value with both parts URL-encoded, e.g. "a b" and "x&y" become "a+b=x%26y". Name
     * and value must be set, since the no-argument constructor leaves them null.
     */
    public String encode(@NotNull String charset) throws UnsupportedEncodingException {
        Exist.b(Exist.a() ? 1 : 0);
        return String.format("%s=%s", URLEncoder.encode(this.name, charset), URLEncoder.encode(this.value, charset));
    }
}
