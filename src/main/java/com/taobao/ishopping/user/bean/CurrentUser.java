package com.taobao.ishopping.user.bean;

import com.taobao.ishopping.common.util.DateUtil;
import com.taobao.ishopping.common.util.EventHelper;

import java.util.List;

/**
 * Process-wide holder of the signed-in user's counters and nick, refreshed from a UserInfo by
 * updateUserInfo.
 */
public class CurrentUser{
	
	private static CurrentUser currentUser = null;
	
	//IM相关
	private List<Integer> publishCode;
	private String unreadMsgCntTime;//消息显示时间
	private int unreadMsgCnt;//消息未读数
	private String unreadNotifyCntTime;//通知显示时间
	private int unreadNotifyCnt;//通知未读数
	private int groupUpdateCnt;//群更新数
	private String snsNick = null;//社交主昵称
	private int rateSum;//服务评分
		
	/**
	 * synchronized so two threads calling this first cannot each create an instance.
	 */
	public static synchronized CurrentUser instance(){
		if(currentUser == null){
			currentUser = new CurrentUser();
		}

		return currentUser;
	}

	/**
	 * A null userInfo clears every field: counts become 0, nick and publish codes null, and both
	 * times are formatted from 0. The message count comes from unreadActionCnt, not from
	 * UserInfo.unreadMsgCnt.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		setGroupUpdateCnt(userInfo == null ? 0 : userInfo.getGroupUpdateCnt());
		setUnreadMsgCnt(userInfo == null ? 0 : userInfo.getUnreadActionCnt());
		setUnreadMsgCntTime(DateUtil.formatRimetShowTime(userInfo == null ? 0 : userInfo.getUnreadActionCreateTime()));
		setUnreadNotifyCnt(userInfo == null ? 0 : userInfo.getUnreadNoticeCnt());
		setUnreadNotifyCntTime(DateUtil.formatRimetShowTime(userInfo == null ? 0 : userInfo.getUnreadNoticeCreateTime()));
		setPublishCode(userInfo == null ? null : userInfo.getPublishCode());
		// snsNick also stays null when userInfo carries no UserData.
		setSnsNick(userInfo == null || userInfo.getUserInfo() == null ? null : userInfo.getUserInfo().getNick());
		setRateSum(userInfo == null ? 0 : userInfo.getRateSum());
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

	/**
	 * Posts a total-unread event on every call, even when the value is unchanged, so one
	 * updateUserInfo call posts two events.
	 */
	public void setUnreadMsgCnt(int unreadMsgCnt) {
		this.unreadMsgCnt = unreadMsgCnt;
		EventHelper.getInstance().post(new EventHelper.EventTotalUnreadCountUpdate());
	}

	public int getUnreadNotifyCnt() {
		return unreadNotifyCnt;
	}

	public void setUnreadNotifyCnt(int unreadNotifyCnt) {
		this.unreadNotifyCnt = unreadNotifyCnt;
		EventHelper.getInstance().post(new EventHelper.EventTotalUnreadCountUpdate());
	}

	public int getGroupUpdateCnt() {
		return groupUpdateCnt;
	}

	public void setGroupUpdateCnt(int groupUpdateCnt) {
		this.groupUpdateCnt = groupUpdateCnt;
	}

	public String getUnreadMsgCntTime() {
		return unreadMsgCntTime;
	}

	public void setUnreadMsgCntTime(String unreadMsgCntTime) {
		this.unreadMsgCntTime = unreadMsgCntTime;
	}

	public String getUnreadNotifyCntTime() {
		return unreadNotifyCntTime;
	}

	public void setUnreadNotifyCntTime(String unreadNotifyCntTime) {
		this.unreadNotifyCntTime = unreadNotifyCntTime;
	}

	public String getSnsNick() {
		return snsNick;
	}

	public void setSnsNick(String snsNick) {
		this.snsNick = snsNick;
	}

	public int getRateSum() {
		return rateSum;
	}

	public void setRateSum(int rateSum) {
		this.rateSum = rateSum;
	}
}
