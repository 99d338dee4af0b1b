/*
 * Holds a paged list response: the items, a next-page flag, a total count, a server time and an
 * optional id set at construction. Position lookups and size work without callers first checking
 * the list for null.
 */
package com.taobao.ishopping.biz.mtop.base;

import java.util.List;

/**
 * @ClassName: BaseList
 * @PackageName: com.taobao.ishopping.biz.mtop.base
 */

public class BaseList<T> extends BaseInfo implements BaseListInterface<T> {

	private boolean nextPage;
	private String serverTime;
	private int totalCount;
	private List<T> mList;
	private String mId;

	public BaseList() {

	}

	public BaseList(String id) {
		mId = id;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public T get(int position) {
		// With no list set, every position yields null; a set list applies its own bounds checks.
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public int size() {
		// Reports 0 while no list has been set.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getServerTime() {
		return serverTime;
	}

	@Override
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	@Override
	public boolean isNextPage() {
		return nextPage;
	}

	@Override
	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public List<T> getList() {
		return mList;
	}

	@Override
	public void setList(List<T> mList) {
		this.mList = mList;
	}

}
