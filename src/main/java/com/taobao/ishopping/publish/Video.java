/*
 * Serializable bean that describes a video by a numeric vid, a url string and an int time, with
 * plain getters and setters.
 */
package com.taobao.ishopping.publish;

import java.io.Serializable;

public class Video implements Serializable{
	long vid;
	String url;
	int time;
	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	
	
}
