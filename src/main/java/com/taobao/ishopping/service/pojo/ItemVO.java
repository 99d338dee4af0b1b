/*
 * Holds display data for one item: its id, title and image, prices kept as text, and several link
 * forms, with accessors only. Equality and hashing use itemId alone, so a set of ItemVO keeps one
 * entry per id.
 */
package com.taobao.ishopping.service.pojo;

import java.io.Serializable;

public class ItemVO implements Serializable {

	private static final long serialVersionUID = 5720975415216008116L;

	private Long itemId;
	
	private String itemPrice;
	
	private String itemTitle;
	
	private String itemImage;
	
	private String promoPrice;
	
	private String itemUrl;

	private String taokeUrl;

	private String mobileTaokeUrl;

	public String getTaokeUrl() {
		return taokeUrl;
	}

	public void setTaokeUrl(String taokeUrl) {
		this.taokeUrl = taokeUrl;
	}

	public String getMobileTaokeUrl() {
		return mobileTaokeUrl;
	}

	public void setMobileTaokeUrl(String mobileTaokeUrl) {
		this.mobileTaokeUrl = mobileTaokeUrl;
	}

	public String getPromoPrice() {
		return promoPrice;
	}

	public void setPromoPrice(String promoPrice) {
		this.promoPrice = promoPrice;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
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

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// ItemVO.
		if (o == null || getClass() != o.getClass()) return false;

		ItemVO itemVO = (ItemVO) o;

		// Two objects with a null itemId are equal. Otherwise ids compare by value, so one Long 5
		// matches another Long 5.
		if (itemId != null ? !itemId.equals(itemVO.itemId) : itemVO.itemId != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, matching the null-equals-null rule in equals.
		return itemId != null ? itemId.hashCode() : 0;
	}
}
