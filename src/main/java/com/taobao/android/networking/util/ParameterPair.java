/*
 * A mutable name and value pair that encode turns into one URL-encoded "name=value" string with
 * the given charset.
 */
package com.taobao.android.networking.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jetbrains.annotations.NotNull;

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
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * URLEncoder turns spaces into '+', so name "q" and value "a b" in UTF-8 give "q=a+b". Both
     * fields must be set first, because encoding null throws NullPointerException, and an unknown
     * charset name throws UnsupportedEncodingException.
     */
    public String encode(@NotNull String charset) throws UnsupportedEncodingException {
        return String.format("%s=%s", URLEncoder.encode(this.name, charset), URLEncoder.encode(this.value, charset));
    }
}
