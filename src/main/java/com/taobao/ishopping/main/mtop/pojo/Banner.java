/*
 * Holds an image URL and an action URL as plain string fields with getters and setters.
 */
package com.taobao.ishopping.main.mtop.pojo;

public class Banner {
	private String imageUrl;
	private String actionUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

}
