/*
 * Holds the author block of the detail list as a plain mutable bean: each field is filled through
 * its setter and read back through its getter, with no checks or derived values. Its sort index is
 * the fixed DETAIL_AUTHOR_INFO value of 1, so every instance ranks the same among the other
 * BaseItem rows. Fields that are never set keep Java defaults: strings are null, counts are zero
 * and flags are false.
 */
package com.taobao.ishopping.detail.ui.adapter.data;

public class AuthorItem implements BaseItem {
	/**用户id*/
	private long userId;
	/**用户昵称*/
	private String nick;
	/**用户组名称*/
	private String groupName;
	private long groupId;
	/**头衔称号*/
	private String uTitles;
	/**
	 * Written by setIsUTitles and read by isHasUTitles. It is not derived from whether uTitles is
	 * set, so a caller fills both.
	 */
	private boolean hasUTitles;
	/**浏览次数*/
	private long viewCnt;
	/**是否已关注*/
	private boolean follow;
	private String desc;
	private int itemCnt;
	private String address;
	/**
	 * Set independently of address; nothing here ties it to whether address is null or empty.
	 */
	private boolean hasAddress;
	private String publishTime;
	private boolean isAuthorV;
	private int type;
	private String avatar;
	/**
	 * Public and also exposed through isgroupUser() and setIsgroupUser, so writes through either
	 * path land on the same field.
	 */
	public boolean isgroupUser;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getuTitles() {
		return uTitles;
	}

	public void setuTitles(String uTitles) {
		this.uTitles = uTitles;
	}

	public long getViewCnt() {
		return viewCnt;
	}

	public void setViewCnt(long viewCnt) {
		this.viewCnt = viewCnt;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getItemCnt() {
		return itemCnt;
	}

	public void setItemCnt(int itemCnt) {
		this.itemCnt = itemCnt;
	}
	
	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public boolean isAuthorV() {
		return isAuthorV;
	}

	public void setIsAuthorV(boolean isAuthorV) {
		this.isAuthorV = isAuthorV;
	}

	public boolean isHasUTitles() {
		return hasUTitles;
	}

	public boolean isHasAddress() {
		return hasAddress;
	}

	public void setHasAddress(boolean hasAddress) {
		this.hasAddress = hasAddress;
	}

	/**
	 * Writes hasUTitles despite the Is prefix; pair it with isHasUTitles when reading.
	 */
	public void setIsUTitles(boolean isUTitles) {
		this.hasUTitles = isUTitles;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public int getSortIndex() {
		// Ignores instance state, so any AuthorItem reports 1, the same value that
		// DetailedListItem returns.
		return BaseIndex.DETAIL_AUTHOR_INFO;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isgroupUser(){
	    return isgroupUser;
	}
	
	public void setIsgroupUser(boolean isgroupUser){
	    this.isgroupUser=isgroupUser;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
