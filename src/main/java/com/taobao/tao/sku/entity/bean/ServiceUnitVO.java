/*
 * Public fields only. canCheck and checked both start false until a caller sets them.
 */
package com.taobao.tao.sku.entity.bean;

/**
 * 服务列表中的一项
 */
public class ServiceUnitVO {
    public String serviceId;
    public String name;
    public String priceText;
    public boolean isFree;
    public boolean canCheck;
    public boolean checked;
}
