/*
 * Extends the system message with a map of group members and two member counts, all plain fields
 * that stay null until set.
 */
package com.taobao.tao.amp.model;

import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;

import java.util.Map;

public class StudioAmpSystemMessage extends AMPSystemMessage {
	private Map<String, String> addUserMap; // 群成员map
	/**
	 * Boxed Long, so an unset count reads as null rather than zero.
	 */
	private Long onlineCount;
	private Long totalCount;

	public Map<String, String> getAddUserMap() {
		return addUserMap;
	}

	public void setAddUserMap(Map<String, String> addUserMap) {
		this.addUserMap = addUserMap;
	}

	public Long getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(Long onlineCount) {
		this.onlineCount = onlineCount;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

}
