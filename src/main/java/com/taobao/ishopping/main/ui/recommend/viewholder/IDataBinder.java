/*
 * Lets a list holder take one data block and fill its views from it.
 */
package com.taobao.ishopping.main.ui.recommend.viewholder;

import com.taobao.ishopping.main.ui.recommend.bean.IDataBlock;

/**
 * RecyclerView对应的View和数据的绑定
 */
public interface IDataBinder<T extends IDataBlock> {
	void bindDataToHolder(T data);
}
