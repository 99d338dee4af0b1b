/*
 * Two parallel groups of strings, main and sub, each with price, name and monetary. There is no
 * logic.
 */
package com.taobao.tao.sku.entity.bean;

/**
 * 标题区的主价格和副价格
 */
public class TitlePriceVO {
    public String price;
    public String priceName;
    public String monetary;
    public String subPrice;
    public String subPriceName;
    public String subMonetary;
}
