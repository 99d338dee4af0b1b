/*
 * Groups sources under one category name. The list starts empty, so addSource works on a fresh
 * object. After setSources it appends to the caller's list, and after setSources(null) it throws
 * NullPointerException.
 */
package com.taobao.ishopping.service.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MTCategoryVO implements Serializable {
	
	private static final long serialVersionUID = -7580537422649102544L;
	
	private String category;
	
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
	
	public void addSource(MTCategorySourceVO vo){
		this.sources.add(vo);
	}

	@Override
	public String toString() {
		return "MTCategoryVO{" +
				"category='" + category + '\'' +
				", sources=" + sources +
				'}';
	}
}
