/*
 * Holds one source entry's display data as a serializable bean of private fields with getters and
 * setters and no logic; fields start null and each setter stores exactly what it is given, null
 * included. Prices travel as strings, so any formatting or parsing happens wherever they are set
 * or read.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

public class MTCategorySourceVO implements Serializable {
	
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5098629174739647673L;
	private Long sid;
	private Long uid;
	private String price;
	private String promoPrice;
	private String image;
	/**
	 * favCount and hasFavor are boxed Integers, so an unset value reads as null rather than 0, and
	 * unboxing it to int throws NullPointerException.
	 */
	private Integer favCount;
	private Integer hasFavor;
	private String desc;
	private Long albumUserId;
	private Long albumId;
	private String albumName;
	private String scmId;
	/**
	 * 推荐算法pvId
	 */
	private String pvId;

	public String getPromoPrice() {
		return promoPrice;
	}

	public void setPromoPrice(String promoPrice) {
		this.promoPrice = promoPrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getFavCount() {
		return favCount;
	}

	public void setFavCount(Integer favCount) {
		this.favCount = favCount;
	}

	public Integer getHasFavor() {
		return hasFavor;
	}

	public void setHasFavor(Integer hasFavor) {
		this.hasFavor = hasFavor;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Long getAlbumUserId() {
		return albumUserId;
	}

	public void setAlbumUserId(Long albumUserId) {
		this.albumUserId = albumUserId;
	}

	public Long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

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

	public String getScmId() {
		return scmId;
	}

	public void setScmId(String scmId) {
		this.scmId = scmId;
	}

	public String getPvId() {
		return pvId;
	}

	public void setPvId(String pvId) {
		this.pvId = pvId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// Fields print in a different order from their declarations; string fields are wrapped in
		// single quotes, and null fields of any type print as the word null.
		return "MTCategorySourceVO{" +
				"image='" + image + '\'' +
				", favCount=" + favCount +
				", hasFavor=" + hasFavor +
				", desc='" + desc + '\'' +
				", albumUserId=" + albumUserId +
				", albumId=" + albumId +
				", albumName='" + albumName + '\'' +
				", sid=" + sid +
				", uid=" + uid +
				", scmId='" + scmId + '\'' +
				", pvId='" + pvId + '\'' +
				", price='" + price + '\'' +
				", promoPrice='" + promoPrice + '\'' +
				'}';
	}
}
