/*
 * Serializable payload of the account lookup response. It is a flat set of profile fields with
 * getters and setters and no logic, and it is filtered by the response wrapper when its nick is
 * empty.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCybertronFollowAccountByNickResponseData implements Serializable, IMTOPDataObject{
	/**
	 * The fixed value 1L keeps the serialization identity stable across recompiles, but changing a
	 * field's type would still break reading data stored earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * friend is a primitive int that reads as 0 when never set, unlike the boxed Long, Boolean and
	 * Integer fields below.
	 */
	private int friend;
	/**
	 * nick decides whether the wrapper returns this object at all: a null or empty nick makes
	 * getResponseData return null.
	 */
	private String nick;
	private String displayName;
	private String headImgUr;
	private Long userId;
	private String phoneNum;
	private String ext;
	/**
	 * isQuiet, userType, srcUserId and userTag are boxed and stay null when unset. Unboxing one of
	 * them, for example in an if condition, throws NullPointerException.
	 */
	private Boolean isQuiet;
	private Integer userType;
	private Long srcUserId;
	private String openTarget;
	private Integer userTag;
	/**
	 * isShowCount starts true rather than null and modifyTime starts at 0, so an object that never
	 * receives these fields still reports those values.
	 */
	private Boolean isShowCount = true;
	private long modifyTime = 0;
	
	public int getFriend() {
		return friend;
	}
	public void setFriend(int friend) {
		this.friend = friend;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getHeadImgUr() {
		return headImgUr;
	}
	public void setHeadImgUr(String headImgUr) {
		this.headImgUr = headImgUr;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public Boolean getIsQuiet() {
		return isQuiet;
	}
	public void setIsQuiet(Boolean isQuiet) {
		this.isQuiet = isQuiet;
	}
	public Integer getUserType() {
		return userType;
	}
	public void setUserType(Integer userType) {
		this.userType = userType;
	}
	public Long getSrcUserId() {
		return srcUserId;
	}
	public void setSrcUserId(Long srcUserId) {
		this.srcUserId = srcUserId;
	}
	public String getOpenTarget() {
		return openTarget;
	}
	public void setOpenTarget(String openTarget) {
		this.openTarget = openTarget;
	}
	public Integer getUserTag() {
		return userTag;
	}
	public void setUserTag(Integer userTag) {
		this.userTag = userTag;
	}
	public Boolean getIsShowCount() {
		return isShowCount;
	}
	public void setIsShowCount(Boolean isShowCount) {
		this.isShowCount = isShowCount;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	

}
