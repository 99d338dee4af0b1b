/*
 * Plain serializable holder for one group's fields. Each private field has a getter and setter
 * that read or replace it with no checks or defaults, so any value, counts and lists included, is
 * null until set.
 */
package com.taobao.wireless.amp.im.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group as the server answers it.
 */
public class GroupInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
	 * changes, such as added fields; without it the runtime derives one from the class shape, and
	 * any edit breaks reading.
	 */
	private static final long serialVersionUID = 1L;

	private String ccode;
	private String name;
	private String tag;
	private String type;
	private String dynamicName;
	private String headPic;
	private String notice;
	private String summary;
	private String url;
	/**
	 * The setters store the caller's list reference itself, so later changes to that list show
	 * through the getters.
	 */
	private List<String> checkinTypeList;
	private List<Long> userIdList;
	/**
	 * Boxed Long rather than long, so a count the answer left out stays null instead of reading as
	 * 0; callers must check before unboxing.
	 */
	private Long groupUserCount;
	private Long groupUserCountIncDel;
	private Long bizCount;
	private Long modifyTime;

	/**
	 * GroupUserInfo has a field of the same name, which is how a member's record can be matched to
	 * a group.
	 */
	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDynamicName() {
		return dynamicName;
	}

	public void setDynamicName(String dynamicName) {
		this.dynamicName = dynamicName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getCheckinTypeList() {
		return checkinTypeList;
	}

	public void setCheckinTypeList(List<String> checkinTypeList) {
		this.checkinTypeList = checkinTypeList;
	}

	public List<Long> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(List<Long> userIdList) {
		this.userIdList = userIdList;
	}

	public Long getGroupUserCount() {
		return groupUserCount;
	}

	public void setGroupUserCount(Long groupUserCount) {
		this.groupUserCount = groupUserCount;
	}

	public Long getGroupUserCountIncDel() {
		return groupUserCountIncDel;
	}

	public void setGroupUserCountIncDel(Long groupUserCountIncDel) {
		this.groupUserCountIncDel = groupUserCountIncDel;
	}

	public Long getBizCount() {
		return bizCount;
	}

	public void setBizCount(Long bizCount) {
		this.bizCount = bizCount;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

}
