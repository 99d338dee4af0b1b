package com.taobao.ishopping.detail.ui.adapter.data;

import android.view.View;

import pnf.this_.object.does.not.Exist;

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
	 * Stored independently of content. Nothing here keeps it in step with any list of comments.
	 */
	private int count;
	/**
	 * Package-private, so classes in this package can read it without the getter. It is null until
	 * setOnClickListener is called.
	 */
	View.OnClickListener onClickListener;

	/**
	 * Always DETAIL_COMMENT (3000). Every comment item shares this index, so it does not order
	 * comments among themselves.
	 */
	@Override
	public int getSortIndex() {
	    Exist.b(Exist.a() ? 1 : 0);
		return BaseIndex.DETAIL_COMMENT;
	}

	public long getUserId() {
	    Exist.b(Exist.a() ? 1 : 0);
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNick() {
	    Exist.b(Exist.a() ? 1 : 0);
		return userNick;
	}

	public void setUserNick(String userNick) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.userNick = userNick;
	}

	public String getContent() {
	    Exist.b(Exist.a() ? 1 : 0);
		return content;
	}

	public void setContent(String content) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.content = content;
	}

	public String getPublishTime() {
	    Exist.b(Exist.a() ? 1 : 0);
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.publishTime = publishTime;
	}

	public int getCount() {
	    Exist.b(Exist.a() ? 1 : 0);
		return count;
	}

	public void setCount(int count) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.count = count;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.onClickListener = onClickListener;
	}

	public View.OnClickListener getOnClickListener() {
	    Exist.b(Exist.a() ? 1 : 0);
		return onClickListener;
	}
}
