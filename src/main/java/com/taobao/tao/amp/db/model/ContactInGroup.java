/*
 * Holds one group member with its own cache time and head image URL; their setters raise change
 * flags. A member is identified by owner, ownerId, userId and ccode, so the same user in two
 * groups gives two distinct objects.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.tao.amp.utils.AmpTimeStampManager;

/**
 * One member of a group (contactInGroup and contactInChatroom tables).
 */
public class ContactInGroup extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String ccode;
	private long userId;
	private String identity;
	private String groupUserName;
	private String headUrl;
	private String groupUserNick;
	private String nick;
	private long cacheTime;
	private boolean cacheTimeChange;
	private boolean headUrlChange;

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
		headUrlChange = true;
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

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		cacheTimeChange = true;
	}

	public boolean isCacheTimeChange() {
		return cacheTimeChange;
	}

	public boolean isHeadUrlChange() {
		return headUrlChange;
	}

	/**
	 * Stale once more than an hour has passed since cacheTime, as for groups and conversations.
	 */
	public boolean isValidate() {
		// A timestamp more than 3600000 ms past cacheTime fails; exactly 3600000 still passes.
		return AmpTimeStampManager.instance().getCurrentTimeStamp() - cacheTime <= 3600000L;
	}

	@Override
	public int hashCode() {
		// Mixes ccode into the owner hash and then adds the folded userId, so objects that are
		// equal under equals hash alike; a null ccode contributes 0.
		return 31 * (31 * super.hashCode() + ((ccode == null) ? 0 : ccode.hashCode())) + (int) (userId ^ (userId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		// The casts run only after super.equals has matched the class. ccode is compared
		// null-aware, so two members with null ccode and equal other keys are equal.
		return super.equals(obj) && userId == ((ContactInGroup) obj).userId
				&& (ccode == null ? ((ContactInGroup) obj).ccode == null : ccode.equals(((ContactInGroup) obj).ccode));
	}

	@Override
	public String toString() {
		// Leaves out headUrl, groupUserName and cacheTime.
		return "ContactInGroup [id=" + id + ", ccode=" + ccode + ", userId=" + userId + ", identity=" + identity
				+ ", groupUserNick=" + groupUserNick + ", nick=" + nick + ", ownerId=" + ownerId + "]";
	}

}
