/*
 * Serializable result holding a list of SNSCommon records and a separate long count.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

public class SNSCommonResult implements Serializable {

	/**
	 * Count is set on its own and is not derived from list.size(), so the two may differ; list
	 * stays null until setList is called.
	 */
	private long count;
	
	private List<SNSCommon> list;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public List<SNSCommon> getList() {
		return list;
	}

	public void setList(List<SNSCommon> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "SNSCommonResult{" +
				"count=" + count +
				", list=" + list +
				'}';
	}
}
