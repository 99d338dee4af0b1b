package com.taobao.wireless.tbShortUrl.entity;

import java.util.regex.Pattern;

/**
 * A rule that turns a long link into a short one: the link's domain and path (a pattern), how the
 * id is taken ("id": a query parameter; "pattern": groups of the path), the short form, and the
 * parameters carried over.
 */
public class EncodeEntity {

    private final String domain;
    private final String url;
    private final String type;
    private final String idName;
    private final String stringformat;
    private final String[] paramkeys;
    private final Pattern matchPattern;

    public EncodeEntity(String domain, String url, String type, String idName, String stringformat, String[] paramkeys) {
        this.domain = domain;
        this.url = url;
        this.type = type;
        this.idName = idName;
        this.stringformat = stringformat;
        this.paramkeys = paramkeys;
        this.matchPattern = Pattern.compile((domain == null ? "" : Pattern.quote(domain)) + url);
    }

    public String getType() {
        return type;
    }

    public String getIdName() {
        return idName;
    }

    public String getStringformat() {
        return stringformat;
    }

    public String[] getParamkeys() {
        return paramkeys;
    }

    public Pattern getMatchPattern() {
        return matchPattern;
    }
}
