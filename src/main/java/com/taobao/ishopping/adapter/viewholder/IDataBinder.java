package com.taobao.ishopping.adapter.viewholder;

import com.taobao.ishopping.adapter.model.IDataBlock;

/**
 * 定义数据绑定接口方法
 *
 */
public interface IDataBinder<T extends IDataBlock> {

    /**
     * 绑定数据到holder上
     *
     * @param data
     */
    void bindDataToHolder(T data);
}
