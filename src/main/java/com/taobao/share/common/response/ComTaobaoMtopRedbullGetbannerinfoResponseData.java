/*
 * Plain data holder for a banner-info response payload: button title, text, picture URL, two
 * names, a user id, a friend flag and a message source id, each read and written through its own
 * getter and setter.
 */
package com.taobao.share.common.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopRedbullGetbannerinfoResponseData implements IMTOPDataObject {
	
	private String buttonTitle;
	
	/**
	 * Defaults to false until set; its getter is named getIsFriend rather than following the isXxx
	 * pattern used for booleans.
	 */
	private boolean isFriend;
	
	private String text;
	
	private String picUrl;
	
	private String myName;
	
	private String fromName;
	
	private String userId;

	public String getButtonTitle() {
        return buttonTitle;
	}

	public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
	}

	public boolean getIsFriend() {
        return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getText() {
        return text;
	}

	public void setText(String text) {
        this.text = text;
	}

	public String getPicUrl() {
        return picUrl;
	}

	public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
	}

	public String getUserId() {
        return userId;
	}

	public void setUserId(String userId) {
        this.userId = userId;
	}

	public String getMyName() {
        return myName;
	}

	public void setMyName(String myName) {
        this.myName = myName;
	}

	public String getFromName() {
        return fromName;
	}

	public void setFromName(String fromName) {
        this.fromName = fromName;
	}

	/**
	 * Unlike the other fields this one is public, so it can be read or written directly as well as
	 * through its accessors.
	 */
	public String msgSourceId;

    public String getMsgSourceId() {
        return msgSourceId;
    }

    public void setMsgSourceId(String msgSourceId) {
        this.msgSourceId = msgSourceId;
    }
}
