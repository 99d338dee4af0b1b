/*
 * Public, mutable pair of strings. The constructor stores both as given, null included.
 */
package com.taobao.tao.sku.entity.dto;

/**
 * 组件发出的动作及其参数
 */
public class NotifyActionModel {
    public String action;
    public String value;

    public NotifyActionModel(String action, String value) {
        this.action = action;
        this.value = value;
    }
}
