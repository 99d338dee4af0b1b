/*
 * Adds the room's added-user map and its online and total counts to a group message. Its setters
 * raise no change flags, and equality still rests on the inherited owner, ownerId and code.
 */
package com.taobao.tao.amp.db.model;

import java.util.Map;

/**
 * A message of a studio (live room) group, with the room's member counts.
 */
public class StudioImMessage extends ImMessage {
	private static final long serialVersionUID = 1L;

	private Map<String, String> addUserMap;
	private long onlineCount;
	private long totalCount;

	public Map<String, String> getAddUserMap() {
		return addUserMap;
	}

	public void setAddUserMap(Map<String, String> addUserMap) {
		this.addUserMap = addUserMap;
	}

	public long getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(long onlineCount) {
		this.onlineCount = onlineCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}


}
