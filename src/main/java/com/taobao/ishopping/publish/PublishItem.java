/*
 * Serializable bean that collects the fields of one publish request: type, source, user, group,
 * location, goods, images, an optional video and description text. It only stores and returns
 * values. The list setters keep the passed references, so the caller and this object share the
 * same goods and image lists.
 */
package com.taobao.ishopping.publish;

import java.io.Serializable;
import java.util.List;

public class PublishItem implements Serializable{
	String stype;
	String from;
	String user;
	Location location;
	String group;
	List<Good> goods;
	/**
	 * Despite the singular name, this holds a list of Image, and getImage and setImage use the
	 * list type.
	 */
	List<Image> image;
	Video video;
	String descript;
	
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	public List<Good> getGoods() {
		return goods;
	}
	public void setGoods(List<Good> goods) {
		this.goods = goods;
	}
	public List<Image> getImage() {
		return image;
	}
	public void setImage(List<Image> image) {
		this.image = image;
	}
	
	public Video getVideo() {
		return video;
	}
	public void setVideo(Video video) {
		this.video = video;
	}
	
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}

	
	public String getDescript() {
		return descript;
	}
	public void setDescript(String descript) {
		this.descript = descript;
	}
	
	
	
	
}
