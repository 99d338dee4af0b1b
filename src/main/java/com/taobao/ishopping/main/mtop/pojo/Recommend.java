/*
 * A Serializable bean holding a name, an image URL and an action URL, with no logic beyond getters
 * and setters. It declares no serialVersionUID, so the runtime derives one from the class shape.
 */
package com.taobao.ishopping.main.mtop.pojo;

import java.io.Serializable;

public class Recommend implements Serializable {

	private String name;
	private String imageUrl;
	private String actionUrl;

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
