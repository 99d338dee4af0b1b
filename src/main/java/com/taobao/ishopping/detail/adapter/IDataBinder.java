/*
 * Contract for a holder that shows one data item at its position.
 */
package com.taobao.ishopping.detail.adapter;

public interface IDataBinder<T> {
    void bindDataToBinder(T dataItem, int position);
}
