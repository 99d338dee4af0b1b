package com.taobao.ishopping.detail.ui.adapter;

/**
 * Implemented by view holders, which the adapters call with each item and its position.
 */
public interface IDataBinder<T> {

    /**
     * Bind data to data binder
     */
    void bindDataToBinder(T data, int position);
}
