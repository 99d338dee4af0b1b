/*
 * A mutable, serializable pair whose two public fields start out null.
 */
package com.taobao.detail.domain.base;

import java.io.Serializable;

/**
 * 名值对：商品属性（属性名、属性值），或一个接口（名称及其 JSON 描述）
 */
public class Unit implements Serializable {
    public String name;
    public String value;
}
