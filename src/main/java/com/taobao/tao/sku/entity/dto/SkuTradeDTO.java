/*
 * Public fields only. buyNum is a long, and serviceIdList stays null unless assigned.
 */
package com.taobao.tao.sku.entity.dto;

import java.util.List;

/**
 * 确认选择后交给宿主的结果
 */
public class SkuTradeDTO {
    public String itemId;
    public String skuId;
    public long buyNum;
    public List<String> serviceIdList;
}
