/*
 * Wraps the resolved taoke link reply: the nested ResolvedTaokeUrl holds url and itemId, and
 * getData returns that nested object rather than the top-level url and itemId fields.
 */
package com.taobao.ishopping.detail.mtop.service.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取解析后的淘宝客链接的 response 类
 */
public class ResolvedTaokeResponse extends BaseOutDo {

    public ResolvedTaokeUrl data;

    public String url;
    public String itemId;

    /**
     * 返回mtop接口返回数据信息
     */
    @Override
    public Object getData() {
        return getResolvedTaokeUrl();
    }

    public ResolvedTaokeUrl getResolvedTaokeUrl() {
        return data;
    }

    public static class ResolvedTaokeUrl implements Serializable {
        public String url;
        public String itemId;
    }
}
