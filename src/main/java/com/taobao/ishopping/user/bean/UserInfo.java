package com.taobao.ishopping.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * User summary copied into CurrentUser by updateUserInfo; fields never set keep the Java defaults
 * of 0 and null.
 */
public class UserInfo implements Serializable{

	UserData userInfo;//当前用户信息
	List<Integer> publishCode;//权限
	int unreadMsgCnt;//消息未读数
	int groupUpdateCnt;//群更新数
	int unreadActionCnt;//未读评论数
	int unreadNoticeCnt;//未读通知数
	/**
	 * Passed as-is to DateUtil.formatRimetShowTime; CurrentUser passes 0 instead when it has no
	 * UserInfo.
	 */
	long unreadActionCreateTime;//未读评论生成时间
	long unreadNoticeCreateTime;//未读通知生成时间
	int rateSum;//服务评分

	public int getRateSum() {
		return rateSum;
	}

	public void setRateSum(int rateSum) {
		this.rateSum = rateSum;
	}

	public UserData getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserData userInfo) {
		this.userInfo = userInfo;
	}

	public List<Integer> getPublishCode() {
		return publishCode;
	}

	public void setPublishCode(List<Integer> publishCode) {
		this.publishCode = publishCode;
	}

	public int getUnreadMsgCnt() {
		return unreadMsgCnt;
	}

	public void setUnreadMsgCnt(int unreadMsgCnt) {
		this.unreadMsgCnt = unreadMsgCnt;
	}

	public int getGroupUpdateCnt() {
		return groupUpdateCnt;
	}

	public void setGroupUpdateCnt(int groupUpdateCnt) {
		this.groupUpdateCnt = groupUpdateCnt;
	}

	public int getUnreadActionCnt() {
		return unreadActionCnt;
	}

	public void setUnreadActionCnt(int unreadActionCnt) {
		this.unreadActionCnt = unreadActionCnt;
	}

	public int getUnreadNoticeCnt() {
		return unreadNoticeCnt;
	}

	public void setUnreadNoticeCnt(int unreadNoticeCnt) {
		this.unreadNoticeCnt = unreadNoticeCnt;
	}

	public long getUnreadActionCreateTime() {
		return unreadActionCreateTime;
	}

	public void setUnreadActionCreateTime(long unreadActionCreateTime) {
		this.unreadActionCreateTime = unreadActionCreateTime;
	}

	public long getUnreadNoticeCreateTime() {
		return unreadNoticeCreateTime;
	}

	public void setUnreadNoticeCreateTime(long unreadNoticeCreateTime) {
		this.unreadNoticeCreateTime = unreadNoticeCreateTime;
	}

	/**
	 * Must stay Serializable: serializing a UserInfo whose userInfo is non-null throws
	 * NotSerializableException otherwise.
	 */
	public static class UserData implements Serializable{
		String nick;//当前用户昵称
		long userId;//当前用户ID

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

	}

}
