/*
 * A serializable base whose only state is the public text field, which is null until set.
 */
package com.taobao.detail.domain.component;

import java.io.Serializable;

/**
 * 详情页上展示文字的组件（促销说明、链接…）的基类
 */
public class BaseComponent implements Serializable {
    public String text;
}
