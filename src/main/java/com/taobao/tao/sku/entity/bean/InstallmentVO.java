/*
 * Public fields only, with no logic. canSelect starts false and count starts 0.
 */
package com.taobao.tao.sku.entity.bean;

/**
 * 一个分期选项
 */
public class InstallmentVO {
    public int count;
    public double ratio;
    public String title;
    public String subTitle;
    public boolean canSelect;
}
