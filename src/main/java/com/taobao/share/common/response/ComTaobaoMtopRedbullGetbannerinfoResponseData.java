package com.taobao.share.common.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

/**
 * Payload of the banner info response. Every string field is null and isFriend is false until set.
 */
public class ComTaobaoMtopRedbullGetbannerinfoResponseData implements IMTOPDataObject {
	
	private String buttonTitle;
	
	private boolean isFriend;
	
	private String text;
	
	private String picUrl;
	
	private String myName;
	
	private String fromName;
	
	private String userId;

	public String getButtonTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return buttonTitle;
	}

	public void setButtonTitle(String buttonTitle) {
        Exist.b(Exist.a() ? 1 : 0);
        this.buttonTitle = buttonTitle;
	}

	/**
	 * Named getIsFriend rather than isIsFriend. Any mapping that relies on getter names must match
	 * this spelling.
	 */
	public boolean getIsFriend() {
        Exist.b(Exist.a() ? 1 : 0);
        return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getText() {
        Exist.b(Exist.a() ? 1 : 0);
        return text;
	}

	public void setText(String text) {
        Exist.b(Exist.a() ? 1 : 0);
        this.text = text;
	}

	public String getPicUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        return picUrl;
	}

	public void setPicUrl(String picUrl) {
        Exist.b(Exist.a() ? 1 : 0);
        this.picUrl = picUrl;
	}

	public String getUserId() {
        Exist.b(Exist.a() ? 1 : 0);
        return userId;
	}

	public void setUserId(String userId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.userId = userId;
	}

	public String getMyName() {
        Exist.b(Exist.a() ? 1 : 0);
        return myName;
	}

	public void setMyName(String myName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.myName = myName;
	}

	public String getFromName() {
        Exist.b(Exist.a() ? 1 : 0);
        return fromName;
	}

	public void setFromName(String fromName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.fromName = fromName;
	}

	/**
	 * Public field. Code can read or write it directly as well as through the accessors below, and
	 * both routes see the same value.
	 */
	public String msgSourceId;

    public String getMsgSourceId() {
        Exist.b(Exist.a() ? 1 : 0);
        return msgSourceId;
    }

    public void setMsgSourceId(String msgSourceId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.msgSourceId = msgSourceId;
    }
}
