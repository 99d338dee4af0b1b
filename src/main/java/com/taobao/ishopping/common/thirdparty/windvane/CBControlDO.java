/*
 * Serializable holder for one web page's settings: an id, page URL, title, a string map of extra
 * data, and flags for the up button and the search and share buttons in the top bar.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import java.io.Serializable;
import java.util.HashMap;

public class CBControlDO implements Serializable {

	/**
	 * Public and non-final, so any code can reassign this tag.
	 */
	public static String Tag = "com.taobao.tbsport.CBControlDO";

	private String id;

	private String pageUrl;
	
	private String title;

	/**
	 * getData hands out this same map, so callers that change it change the stored data.
	 */
	private HashMap<String, String> data;

	//返回按钮
	private boolean showHomeAsUp = false;

	//右上角搜索
	private boolean showSearch;

	//右上角分享
	private boolean showShare = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	public void setData(HashMap<String, String> data) {
		this.data = data;
	}


	public boolean isShowHomeAsUp() {
		return showHomeAsUp;
	}

	public void setShowHomeAsUp(boolean showHomeAsUp) {
		this.showHomeAsUp = showHomeAsUp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowSearch() {
		return showSearch;
	}

	public void setShowSearch(boolean showSearch) {
		this.showSearch = showSearch;
	}

	public boolean isShowShare() {
		return showShare;
	}

	public void setShowShare(boolean showShare) {
		this.showShare = showShare;
	}
}
