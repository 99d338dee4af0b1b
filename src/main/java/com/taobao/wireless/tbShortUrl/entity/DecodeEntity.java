package com.taobao.wireless.tbShortUrl.entity;

import java.util.regex.Pattern;

/**
 * A rule that turns a short link back into the long one: the short form (a pattern), which groups
 * hold the ids, and the long link's format.
 */
public class DecodeEntity {

    private final String url;
    private final String type;
    private final String idName;
    private final String stringformat;
    private final Pattern matchPattern;

    public DecodeEntity(String url, String type, String idName, String stringformat) {
        this.url = url;
        this.type = type;
        this.idName = idName;
        this.stringformat = stringformat;
        this.matchPattern = Pattern.compile(url);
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

    public Pattern getMatchPattern() {
        return matchPattern;
    }
}
