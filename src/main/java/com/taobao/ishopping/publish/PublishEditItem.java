/*
 * Serializable bean that pairs an id string with an image string. PublishH5EditItem carries a list
 * of these.
 */
package com.taobao.ishopping.publish;

import java.io.Serializable;

public class PublishEditItem implements Serializable{
	String id;
	String image;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	

	
	
}
