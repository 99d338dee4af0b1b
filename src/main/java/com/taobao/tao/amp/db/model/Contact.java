/*
 * Maps one contact to the contact table's columns and carries its extra data, which it writes to
 * col1 as JSON. The setters for cacheTime, actionUrl and the extra raise change flags alongside
 * those in BaseModel, and equality adds userId to the owner pair.
 */
package com.taobao.tao.amp.db.model;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

/**
 * One row of the contact table.
 */
public class Contact extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String account;
	private long userId;
	private String ccode;
	private String headImg;
	private int accountType;
	private String displayName;
	private long cacheTime;
	private String actionUrl;
	private int channelID;
	private int friend;
	private String phoneNum;
	private String spells;
	/**
	 * toContentValues writes this extra, not the inherited col1 field, into the col1 column.
	 */
	private ContactExtra contactExtra;
	private boolean cacheTimeChange;
	private boolean contactExtChange;
	private boolean urlChange;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		cacheTimeChange = true;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
		urlChange = true;
	}

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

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

	public String getSpells() {
		return spells;
	}

	public void setSpells(String spells) {
		this.spells = spells;
	}

	public ContactExtra getContactExtra() {
		return contactExtra;
	}

	public void setContactExtra(ContactExtra contactExtra) {
		this.contactExtra = contactExtra;
		contactExtChange = true;
	}

	public boolean isCacheTimeChange() {
		return cacheTimeChange;
	}

	public boolean isUrlChange() {
		return urlChange;
	}

	public boolean isContactExtChange() {
		return contactExtChange;
	}

	/**
	 * The server's ext text is kept in the extra, which is stored as JSON in col1.
	 */
	public void setExt(String ext) {
		// A new extra replaces any earlier one, and going through setContactExtra raises
		// contactExtChange.
		ContactExtra extra = new ContactExtra();
		extra.ext = ext;
		setContactExtra(extra);
	}

	/**
	 * Stale once more than an hour has passed since cacheTime, as for groups and conversations.
	 */
	public boolean isValidate() {
		// The limit is 3600000 ms. With cacheTime 1000, a timestamp of 3601000 still passes and
		// 3601001 fails; an unset cacheTime of 0 fails once the timestamp exceeds 3600000.
		return AmpTimeStampManager.instance().getCurrentTimeStamp() - cacheTime <= 3600000L;
	}

	/**
	 * All columns of the contact table, for an insert or a replace.
	 */
	public ContentValues toContentValues() {
		// id is never put, so these values carry no row id.
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("user_id", userId);
		values.put("c_code", ccode);
		values.put("head_img", headImg);
		values.put("account_type", accountType);
		values.put("display_name", displayName);
		values.put("create_time", createTime);
		values.put("modify_time", modifyTime);
		values.put("server_version", serverVersion);
		values.put("cache_time", cacheTime);
		values.put("owner", owner);
		values.put("owner_id", ownerId);
		values.put("action_url", actionUrl);
		values.put("channal_id", channelID);
		// A null extra writes SQL NULL; otherwise fastjson serialises it, so an extra with ext "x"
		// becomes {"ext":"x"}.
		values.put("col1", contactExtra == null ? null : JSON.toJSONString(contactExtra));
		values.put("col2", col2);
		values.put("friend", friend);
		values.put("phone_num", phoneNum);
		// spells is derived from displayName whenever a display name is set, so the stored spells
		// value is written only when displayName is null.
		values.put("spells", displayName == null ? spells : AmpSdkUtil.convertSimplePinYin(displayName));
		return values;
	}

	@Override
	public int hashCode() {
		// userId is folded to an int by xoring its two halves: 4294967301 (high word 1, low word
		// 5) gives 5 ^ 1 = 4.
		return 31 * super.hashCode() + (int) (userId ^ (userId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		// The cast is reached only after super.equals has confirmed that both objects have the
		// same class.
		return super.equals(obj) && userId == ((Contact) obj).userId;
	}

	@Override
	public String toString() {
		// Leaves out headImg, phoneNum, spells and the extra.
		return "Contact [id=" + id + ", account=" + account + ", userId=" + userId + ", ccode=" + ccode + ", displayName="
				+ displayName + ", channelID=" + channelID + ", ownerId=" + ownerId + ", cacheTime=" + cacheTime + "]";
	}

}
