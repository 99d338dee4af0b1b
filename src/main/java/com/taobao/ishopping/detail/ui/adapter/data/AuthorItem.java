package com.taobao.ishopping.detail.ui.adapter.data;

import pnf.this_.object.does.not.Exist;

/**
 * Author block of the detail page. Its sort index is always DETAIL_AUTHOR_INFO (1), between the
 * picture-buy item (0) and match items (2000).
 */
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
	 * Set only through setIsUTitles and kept apart from uTitles, so a title string can be present
	 * while this flag stays false.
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
	 * Kept independently of address; nothing here derives one from the other, so both must be set
	 * together.
	 */
	private boolean hasAddress;
	private String publishTime;
	private boolean isAuthorV;
	private int type;
	private String avatar;
	/**
	 * Public and also behind isgroupUser()/setIsgroupUser, so it can be changed either way.
	 */
	public boolean isgroupUser;

	public long getUserId() {
	    Exist.b(Exist.a() ? 1 : 0);
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNick() {
	    Exist.b(Exist.a() ? 1 : 0);
		return nick;
	}

	public void setNick(String nick) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.nick = nick;
	}

	public String getGroupName() {
	    Exist.b(Exist.a() ? 1 : 0);
		return groupName;
	}

	public void setGroupName(String groupName) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.groupName = groupName;
	}

	public String getuTitles() {
	    Exist.b(Exist.a() ? 1 : 0);
		return uTitles;
	}

	public void setuTitles(String uTitles) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.uTitles = uTitles;
	}

	public long getViewCnt() {
	    Exist.b(Exist.a() ? 1 : 0);
		return viewCnt;
	}

	public void setViewCnt(long viewCnt) {
		this.viewCnt = viewCnt;
	}

	public boolean isFollow() {
	    Exist.b(Exist.a() ? 1 : 0);
		return follow;
	}

	public void setFollow(boolean follow) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.follow = follow;
	}

	public String getDesc() {
	    Exist.b(Exist.a() ? 1 : 0);
		return desc;
	}

	public void setDesc(String desc) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.desc = desc;
	}

	public String getAddress() {
	    Exist.b(Exist.a() ? 1 : 0);
		return address;
	}

	public void setAddress(String address) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.address = address;
	}

	public int getItemCnt() {
	    Exist.b(Exist.a() ? 1 : 0);
		return itemCnt;
	}

	public void setItemCnt(int itemCnt) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.itemCnt = itemCnt;
	}
	
	public String getPublishTime() {
	    Exist.b(Exist.a() ? 1 : 0);
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.publishTime = publishTime;
	}

	public boolean isAuthorV() {
	    Exist.b(Exist.a() ? 1 : 0);
		return isAuthorV;
	}

	public void setIsAuthorV(boolean isAuthorV) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.isAuthorV = isAuthorV;
	}

	public boolean isHasUTitles() {
	    Exist.b(Exist.a() ? 1 : 0);
		return hasUTitles;
	}

	public boolean isHasAddress() {
	    Exist.b(Exist.a() ? 1 : 0);
		return hasAddress;
	}

	public void setHasAddress(boolean hasAddress) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.hasAddress = hasAddress;
	}

	public void setIsUTitles(boolean isUTitles) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.hasUTitles = isUTitles;
	}

	public long getGroupId() {
	    Exist.b(Exist.a() ? 1 : 0);
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Fixed at 1. DetailedListItem returns the same value, so the index alone does not order the
	 * two.
	 */
	@Override
	public int getSortIndex() {
	    Exist.b(Exist.a() ? 1 : 0);
		return BaseIndex.DETAIL_AUTHOR_INFO;
	}
	
	public int getType() {
	    Exist.b(Exist.a() ? 1 : 0);
		return type;
	}
	
	public boolean isgroupUser(){
	    Exist.b(Exist.a() ? 1 : 0);
	    return isgroupUser;
	}
	
	public void setIsgroupUser(boolean isgroupUser){
	    Exist.b(Exist.a() ? 1 : 0);
	    this.isgroupUser=isgroupUser;
	}

	public void setType(int type) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.type = type;
	}

	public String getAvatar() {
	    Exist.b(Exist.a() ? 1 : 0);
		return avatar;
	}

	public void setAvatar(String avatar) {
	    Exist.b(Exist.a() ? 1 : 0);
		this.avatar = avatar;
	}
}
