package com.taobao.ishopping.biz.mtop.base;

import java.util.List;

/**
 * @ClassName: BaseListInterface
 * @PackageName: com.taobao.ishopping.biz.mtop.base
 */

public interface BaseListInterface<T> {
	/**
	 *
	 * @return 实体类Id值。
	 */
	public String getId();

	/**
	 *
	 * @param position
	 *            位置。
	 * @return 对应的实体类有件
	 */
	public T get(int position);

	/**
	 *
	 * @return 列表的长度
	 */
	public int size();

	/**
	 *
	 * @return 获取服务端的时间
	 */
	public String getServerTime();

	/**
	 *
	 * @param serverTime
	 *            服务端的时间。
	 */
	public void setServerTime(String serverTime);

	/**
	 *
	 * @return 是否有下一页。
	 */
	public boolean isNextPage();

	/**
	 *
	 * @param nextpage
	 *            是否有下一页。
	 */
	public void setNextPage(boolean nextpage);

	/**
	 *
	 * @return 总条数
	 */
	public int getTotalCount();

	/**
	 *
	 * @param totalCount
	 *            总条数
	 */
	public void setTotalCount(int totalCount);

	/**
	 *
	 * @return 列表数据。
	 */
	public List<T> getList();

	/**
	 *
	 * @param List
	 *            列表数据。
	 */
	public void setList(List<T> List);
}
