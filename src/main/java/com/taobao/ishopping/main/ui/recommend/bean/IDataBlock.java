package com.taobao.ishopping.main.ui.recommend.bean;

/**
 * A block of the home list that a view holder binds.
 */
public interface IDataBlock extends com.taobao.ishopping.adapter.model.IDataBlock {
}
