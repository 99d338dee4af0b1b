/*
 * Holds one item's display data, including ids, prices as strings, title, image, link, flags, a
 * picture list and a position, as a serializable bean with plain getters and setters and no
 * checks.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

public class MTItemVO implements Serializable {
	private static final long serialVersionUID = 6212161595007029362L;
	private Long itemId;
	private Long shopId;
	private String itemPrice;
	private String itemTitle;
	private String itemImage;
	private String promoPrice;
	private String taokeUrl;
	/**
	 * Primitive boolean that defaults to false; its getter is isActivity, so bean tools expose the
	 * property as activity.
	 */
	private boolean activity;
	/**
	 * Boxed, so it may be null where activity and hasFullReturnTag cannot be.
	 */
	private Integer market;
	private String orderMarker;
	/**
	 * Its getter is isHasFullReturnTag, which JavaBeans introspection maps to the property name
	 * hasFullReturnTag.
	 */
	private boolean hasFullReturnTag;
	/**
	 * Null until setAllPics is called; the setter keeps the caller's list, not a copy.
	 */
	private List<String> allPics;
	/**
	 * Defaults to 0 when never set, so reading 0 cannot tell an unset position from a real
	 * position 0.
	 */
	private int pitPosition;
	private String itemShowTitle;

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getPromoPrice() {
		return promoPrice;
	}

	public void setPromoPrice(String promoPrice) {
		this.promoPrice = promoPrice;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getOrderMarker() {
		return orderMarker;
	}

	public void setOrderMarker(String orderMarker) {
		this.orderMarker = orderMarker;
	}

	public String getTaokeUrl() {
		return taokeUrl;
	}

	public void setTaokeUrl(String taokeUrl) {
		this.taokeUrl = taokeUrl;
	}

	public boolean isActivity() {
		return activity;
	}

	public void setActivity(boolean activity) {
		this.activity = activity;
	}

	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}

	public boolean isHasFullReturnTag() {
		return hasFullReturnTag;
	}

	public void setHasFullReturnTag(boolean hasFullReturnTag) {
		this.hasFullReturnTag = hasFullReturnTag;
	}

	public List<String> getAllPics() {
		return allPics;
	}

	public void setAllPics(List<String> allPics) {
		this.allPics = allPics;
	}

	public int getPitPosition() {
		return pitPosition;
	}

	public void setPitPosition(int pitPosition) {
		this.pitPosition = pitPosition;
	}

	public String getItemShowTitle() {
		return itemShowTitle;
	}

	public void setItemShowTitle(String itemShowTitle) {
		this.itemShowTitle = itemShowTitle;
	}

	@Override
	public String toString() {
		// Leaves out allPics, pitPosition and itemShowTitle, so log lines built from it do not
		// show those three fields.
		return "MTItemVO{" +
				"itemId=" + itemId +
				", shopId=" + shopId +
				", itemPrice='" + itemPrice + '\'' +
				", itemTitle='" + itemTitle + '\'' +
				", itemImage='" + itemImage + '\'' +
				", promoPrice='" + promoPrice + '\'' +
				", taokeUrl='" + taokeUrl + '\'' +
				", activity=" + activity +
				", market=" + market +
				", orderMarker='" + orderMarker + '\'' +
				", hasFullReturnTag=" + hasFullReturnTag +
				'}';
	}
}
