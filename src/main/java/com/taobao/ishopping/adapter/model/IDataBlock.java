package com.taobao.ishopping.adapter.model;

/**
 * 数据块接口
 */
public interface IDataBlock {
}
