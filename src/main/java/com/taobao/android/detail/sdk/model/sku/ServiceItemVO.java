/*
 * A field-only holder with no constructor logic; every field keeps its Java default until a caller
 * assigns it, so subServiceList starts as null.
 */
package com.taobao.android.detail.sdk.model.sku;

import java.util.List;

/**
 * 当前 sku 下的一项服务，priceText 为以分为单位的价格；有子服务时按子服务选择
 */
public class ServiceItemVO {
    public String serviceId;
    public String name;
    public boolean isFree;
    public long priceText;
    public List<ServiceItemVO> subServiceList;
}
