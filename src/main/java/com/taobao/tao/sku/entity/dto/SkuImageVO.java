/*
 * Two public strings, image URL and description, both null until assigned.
 */
package com.taobao.tao.sku.entity.dto;

/**
 * 预览大图
 */
public class SkuImageVO {
    public String mImgUrl;
    public String mDesc;
}
