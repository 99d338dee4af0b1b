/*
 * Comment row bean carrying the commenter's id and nick, the text, the publish time, a count and a
 * click listener; it always sorts at DETAIL_COMMENT (3000). Each field is a plain setter/getter
 * pair with no validation.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

import android.view.View;

/**
 * 评论Item。
 * 
 */
public class CommonItem implements BaseItem {
	private long userId;
	private String userNick;
	private String content;
	private String publishTime;
	/**
	 * Stored as given; nothing here ties it to content or rejects negative values.
	 */
	private int count;
	/**
	 * Package-private, so classes in this package can read or replace the listener without the
	 * accessors; it is null until set.
	 */
	View.OnClickListener onClickListener;

	@Override
	public int getSortIndex() {
		return BaseIndex.DETAIL_COMMENT;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
