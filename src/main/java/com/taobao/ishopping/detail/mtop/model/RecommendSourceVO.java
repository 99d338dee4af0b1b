/*
 * Serializable record of a group, holding its cover, name, id and a user id, together with its
 * source and follower counts and a list of TinySourceVO entries.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

public class RecommendSourceVO implements Serializable {
	
	private String groupCover;
	
	private String groupName;
	
	/**
	 * Boxed Long, so an unset group id is null; the int counts below default to 0 instead.
	 */
	private Long groupId;
	
	private String userId;
	
	/**
	 * Nothing here ties sourceCount to the size of sources; each is set on its own.
	 */
	private int sourceCount;
	
	private int followerCount;
	
	private List<TinySourceVO> sources;

	public String getGroupCover() {
		return groupCover;
	}

	public void setGroupCover(String groupCover) {
		this.groupCover = groupCover;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getSourceCount() {
		return sourceCount;
	}

	public void setSourceCount(int sourceCount) {
		this.sourceCount = sourceCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public List<TinySourceVO> getSources() {
		return sources;
	}

	public void setSources(List<TinySourceVO> sources) {
		// Keeps the given list by reference, so later changes to that list show through
		// getSources.
		this.sources = sources;
	}

	@Override
	public String toString() {
		// Prints sources through each element's own toString, and prints null fields as null.
		return "RecommendSourceVO{" +
				"groupCover='" + groupCover + '\'' +
				", groupName='" + groupName + '\'' +
				", groupId=" + groupId +
				", userId='" + userId + '\'' +
				", sourceCount=" + sourceCount +
				", followerCount=" + followerCount +
				", sources=" + sources +
				'}';
	}
}
