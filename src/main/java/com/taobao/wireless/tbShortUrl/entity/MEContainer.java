/*
 * Holds the encode and decode rule lists for the whole process in one shared instance, and returns
 * the first rule in list order whose pattern occurs in a given link.
 */
package com.taobao.wireless.tbShortUrl.entity;

import com.taobao.wireless.tbShortUrl.util.URLParseUtil;

import java.util.LinkedList;

/**
 * The short-link rules in use, and the first rule that matches a link.
 */
public class MEContainer {

    private static final MEContainer INSTANCE = new MEContainer();

    /**
     * Volatile, and replaced whole by the setters, so a lookup already under way keeps iterating
     * the list it started with while later lookups see the new one.
     */
    private volatile LinkedList<EncodeEntity> enMEntities = new LinkedList<EncodeEntity>();
    private volatile LinkedList<DecodeEntity> deMEntities = new LinkedList<DecodeEntity>();

    public static MEContainer getInstance() {
        return INSTANCE;
    }

    public void setEnMEntities(LinkedList<EncodeEntity> entities) {
        // Null becomes an empty list, so lookups find nothing instead of throwing.
        enMEntities = entities == null ? new LinkedList<EncodeEntity>() : entities;
    }

    public void setDeMEntities(LinkedList<DecodeEntity> entities) {
        deMEntities = entities == null ? new LinkedList<DecodeEntity>() : entities;
    }

    /** The first rule whose pattern is in url and, for an "id" rule, whose id parameter url has. */
    public EncodeEntity getEncodeMatchEntity(String url) {
        if (url == null) {
            return null;
        }
        // List order is priority: the first match wins. find() accepts the pattern anywhere in the
        // link, not only a whole-link match. An "id" rule also needs its id parameter in the
        // query; other types match on the pattern alone.
        for (EncodeEntity e : enMEntities) {
            if (e.getMatchPattern().matcher(url).find()
                    && (!"id".equals(e.getType()) || URLParseUtil.getURLParams(url).get(e.getIdName()) != null)) {
                return e;
            }
        }
        return null;
    }

    public DecodeEntity getDecodeMatchEntity(String shortUrl) {
        if (shortUrl == null) {
            return null;
        }
        for (DecodeEntity e : deMEntities) {
            if (e.getMatchPattern().matcher(shortUrl).find()) {
                return e;
            }
        }
        return null;
    }
}
