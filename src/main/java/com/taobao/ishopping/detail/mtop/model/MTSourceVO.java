/*
 * Holds one source entry's full display data as a serializable bean: ids, author nick, counters,
 * item link, text, type, album, prices, flags, tracking strings, times and an open map of extra
 * options. Several fields start with defaults rather than null: hasFavor 0, algoType "1", addAlbum
 * 0, commentCnt, publishTime and currentTime 0, and options an empty HashMap. Apart from
 * addOption, every method is a plain getter or setter that stores its argument unchanged.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MTSourceVO implements Serializable {

	private static final Long serialVersionUID = -672613481222395254L;
	/**
	 * 点评Id
	 */
	private Long sid;
	/**
	 * 用户Id
	 */
	private Long uid;
	/**
	 * 用户昵称
	 */
	private String uNick;
	/**
	 * 点赞数
	 */
	private Integer favCount;
	/**
	 * 评论数
	 */
	private int commentCnt;
	/**
	 * 关联商品id
	 */
	private Long itemId;
	/**
	 * 点评文案
	 */
	private String desc;
	/**
	 * 点评类型
	 */
	private Byte type;
	/**
	 * 专辑名称
	 */
	private String albumName;
	/**
	 * 专辑id
	 */
	private Long albumId;
	/**
	 * 是否点赞过
	 */
	private Integer hasFavor = 0;
	private String picUrl;
	/**
	 * 商品价格
	 */
	private String price;
	/**
	 * 动作类型
	 */
	private Integer actionType;
	/**
	 * 促销价格
	 */
	private String promoPrice;
	/**
	 * 是否收集到"我的最爱"
	 */
	private Integer isLoved;
	/**
	 * 点评补充icon
	 */
	private String activityIcon;
	/**
	 * 推荐算法类型
	 */
	private String algoType = "1";
	/**
	 * 加专辑
	 */
	private int addAlbum = 0;
	/**
	 * scm and pvid are free-form strings with no default, so they read as null until set.
	 */
	private String scm;
	private String pvid;
	/**
	 * 标签
	 */
	private String tag;
	/**
	 * 发布时间戳
	 */
	private long publishTime;
	/**
	 * 当前系统时间戳
	 */
	private long currentTime;

	/**
	 * Stored as a string, not a date type, so its format is whatever the setter received.
	 */
	private String belongDate;
	/**
	 * Keyed by OptionalKey; HashMap iteration order is not fixed, so the options part of toString
	 * may list entries in any order.
	 */
	private Map<OptionalKey, String> options = new HashMap<OptionalKey, String>();

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getuNick() {
		return uNick;
	}

	public void setuNick(String uNick) {
		this.uNick = uNick;
	}

	/**
	 * favCount is a boxed Integer and may be null, while commentCnt is a primitive int that reads
	 * 0 when unset.
	 */
	public Integer getFavCount() {
		return favCount;
	}

	public void setFavCount(Integer favCount) {
		this.favCount = favCount;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public Long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}

	public Integer getHasFavor() {
		return hasFavor;
	}

	/**
	 * Accepts null, which replaces the default of 0.
	 */
	public void setHasFavor(Integer hasFavor) {
		this.hasFavor = hasFavor;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Integer getActionType() {
		return actionType;
	}

	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	public String getPromoPrice() {
		return promoPrice;
	}

	public void setPromoPrice(String promoPrice) {
		this.promoPrice = promoPrice;
	}

	public Integer getIsLoved() {
		return isLoved;
	}

	public void setIsLoved(Integer isLoved) {
		this.isLoved = isLoved;
	}

	public String getActivityIcon() {
		return activityIcon;
	}

	public void setActivityIcon(String activityIcon) {
		this.activityIcon = activityIcon;
	}

	public String getAlgoType() {
		return algoType;
	}

	/**
	 * Overwrites the default of "1"; null is accepted and then printed as null by toString.
	 */
	public void setAlgoType(String algoType) {
		this.algoType = algoType;
	}

	public int getAddAlbum() {
		return addAlbum;
	}

	public void setAddAlbum(int addAlbum) {
		this.addAlbum = addAlbum;
	}

	public String getScm() {
		return scm;
	}

	public void setScm(String scm) {
		this.scm = scm;
	}

	public String getPvid() {
		return pvid;
	}

	public void setPvid(String pvid) {
		this.pvid = pvid;
	}

	public long getPublishTime() {
		return publishTime;
	}

	/**
	 * publishTime and currentTime are primitive longs, so unset values read as 0 rather than null.
	 */
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public String getBelongDate() {
		return belongDate;
	}

	public void setBelongDate(String belongDate) {
		this.belongDate = belongDate;
	}

	public Map<OptionalKey, String> getOptions() {
		return options;
	}

	/**
	 * Replaces the map with the caller's reference; after setOptions(null), addOption throws
	 * NullPointerException.
	 */
	public void setOptions(Map<OptionalKey, String> options) {
		this.options = options;
	}
	
	/**
	 * Puts into the current map, so a second call with the same key replaces the earlier value;
	 * HashMap also accepts null keys and values.
	 */
	public void addOption(OptionalKey key, String value){
		options.put(key, value);
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		// Prints all fields, with string fields in single quotes and options through HashMap's own
		// toString.
		return "MTSourceVO{" +
				"sid=" + sid +
				", uid=" + uid +
				", uNick='" + uNick + '\'' +
				", favCount=" + favCount +
				", commentCnt=" + commentCnt +
				", itemId=" + itemId +
				", desc='" + desc + '\'' +
				", type=" + type +
				", albumName='" + albumName + '\'' +
				", albumId=" + albumId +
				", hasFavor=" + hasFavor +
				", picUrl='" + picUrl + '\'' +
				", price='" + price + '\'' +
				", actionType=" + actionType +
				", promoPrice='" + promoPrice + '\'' +
				", isLoved=" + isLoved +
				", activityIcon='" + activityIcon + '\'' +
				", algoType='" + algoType + '\'' +
				", addAlbum=" + addAlbum +
				", scm='" + scm + '\'' +
				", pvid='" + pvid + '\'' +
				", tag='" + tag + '\'' +
				", publishTime=" + publishTime +
				", currentTime=" + currentTime +
				", belongDate='" + belongDate + '\'' +
				", options=" + options +
				'}';
	}
}
