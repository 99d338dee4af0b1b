/*
 * Plain serializable holder for one group member's fields. Each getter and setter reads or
 * replaces its field directly, with no checks, so every value is null until set.
 */
package com.taobao.wireless.amp.im.api.model;

import java.io.Serializable;

/**
 * A member of a group as the server answers it.
 */
public class GroupUserInfo implements Serializable {
	/**
	 * Fixed so serialized members stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String ccode;
	/**
	 * Boxed, so a missing user id is null; unboxing it without a check throws
	 * NullPointerException.
	 */
	private Long userId;
	private String identity;
	private String groupUserName;
	private String groupUserNick;
	private String nick;
	private String headUrl;
	private Long modifyTime;

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getGroupUserName() {
		return groupUserName;
	}

	public void setGroupUserName(String groupUserName) {
		this.groupUserName = groupUserName;
	}

	public String getGroupUserNick() {
		return groupUserNick;
	}

	public void setGroupUserNick(String groupUserNick) {
		this.groupUserNick = groupUserNick;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

}
