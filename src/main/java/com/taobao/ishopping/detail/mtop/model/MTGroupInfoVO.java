/*
 * Carries a group's display state as a serializable bean: identity and owner fields, counters,
 * member and source lists, and an update time, all read and written through plain accessors with
 * no validation. Counters are primitive ints that default to 0, while the lists, userType and
 * updateTime stay null until set.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

public class MTGroupInfoVO implements Serializable {
	private static final long serialVersionUID = -7205541562267230268L;
	/**
	 * Integer codes 1, 2 and 0; as compile-time constants they are inlined into any class that
	 * reads them, so changing a value needs those classes recompiled.
	 */
	public static final int JOIN = 1;
	public static final int FOCUS = 2;// 关注
	public static final int NORMAL = 0;// 普通

	private Long id;
	private String userNick;
	/**
	 * Kept as a String, unlike the Long user ids in the other models, so passing one between them
	 * needs a conversion.
	 */
	private String userId;
	private String name;
	private String background;
	/**
	 * Primitive, so an unset count and a real zero both read as 0.
	 */
	private int memberCnt;
	private int updateCnt;
	/**
	 * Null until setDisplayMembers is called; the setter keeps the caller's list reference, so
	 * later changes to that list show here.
	 */
	private List<Long> displayMembers;
	private List<TinySourceVO> sources;
	private int sourceCount;
	private int followCount;
	/**
	 * Boxed, so a missing type reads as null; comparing it to an int constant with == unboxes it
	 * and throws NullPointerException on null.
	 */
	private Integer userType;
	private Long updateTime;
	private String algoType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getMemberCnt() {
		return memberCnt;
	}

	public void setMemberCnt(int memberCnt) {
		this.memberCnt = memberCnt;
	}

	public List<Long> getDisplayMembers() {
		return displayMembers;
	}

	public void setDisplayMembers(List<Long> displayMembers) {
		this.displayMembers = displayMembers;
	}

	public int getUpdateCnt() {
		return updateCnt;
	}

	public void setUpdateCnt(int updateCnt) {
		this.updateCnt = updateCnt;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public List<TinySourceVO> getSources() {
		return sources;
	}

	public void setSources(List<TinySourceVO> sources) {
		this.sources = sources;
	}

	public int getSourceCount() {
		return sourceCount;
	}

	public void setSourceCount(int sourceCount) {
		this.sourceCount = sourceCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public String getAlgoType() {
		return algoType;
	}

	public void setAlgoType(String algoType) {
		this.algoType = algoType;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Prints every field, including the full displayMembers and sources lists through their
		// own toString, so large lists make long log lines.
		return "MTGroupInfoVO{" +
				"id=" + id +
				", userNick='" + userNick + '\'' +
				", userId='" + userId + '\'' +
				", name='" + name + '\'' +
				", background='" + background + '\'' +
				", memberCnt=" + memberCnt +
				", updateCnt=" + updateCnt +
				", displayMembers=" + displayMembers +
				", sources=" + sources +
				", sourceCount=" + sourceCount +
				", followCount=" + followCount +
				", userType=" + userType +
				", updateTime=" + updateTime +
				", algoType='" + algoType + '\'' +
				'}';
	}
}
