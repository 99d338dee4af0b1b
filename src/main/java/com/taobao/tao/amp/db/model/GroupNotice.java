/*
 * Carries a group notice's text and a new-notice flag that starts true. Only setNoticeNew raises
 * isNoticeChage, so changing the text alone does not mark the notice changed.
 */
package com.taobao.tao.amp.db.model;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * 群公告
 */
public class GroupNotice implements IMTOPDataObject,Serializable{
	private static final long serialVersionUID = 1L;
	
	private String notice;
	private boolean isNoticeNew=true;
	private boolean isNoticeChage=false;
	
	public boolean isNoticeChage() {
		return isNoticeChage;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public boolean isNoticeNew() {
		return isNoticeNew;
	}
	public void setNoticeNew(boolean isNoticeNew) {
		isNoticeChage=true;
		this.isNoticeNew = isNoticeNew;
	}
	
	

}
