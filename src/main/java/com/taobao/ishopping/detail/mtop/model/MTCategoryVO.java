/*
 * Groups a category string with an ordered list of MTCategorySourceVO entries, which can be filled
 * one at a time through addSource.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MTCategoryVO implements Serializable {
	private static final long serialVersionUID = -7580537422649102544L;
	private String category;
	/**
	 * Starts as an empty list so addSource works without setSources; after setSources(null),
	 * addSource throws NullPointerException.
	 */
	private List<MTCategorySourceVO> sources = new ArrayList<MTCategorySourceVO>();

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<MTCategorySourceVO> getSources() {
		return sources;
	}

	public void setSources(List<MTCategorySourceVO> sources) {
		this.sources = sources;
	}

	/**
	 * Appends to the end of the current list; duplicates and null entries are kept.
	 */
	public void addSource(MTCategorySourceVO source) {
		sources.add(source);
	}

	@Override
	public String toString() {
		return "MTCategoryVO{" +
				"category='" + category + '\'' +
				", sources=" + sources +
				'}';
	}
}
