/*
 * Serializable holder for the list of welcome entries; the list is stored and returned as given
 * and is null until set.
 */
package com.taobao.ishopping.shell.bean;

import java.io.Serializable;
import java.util.List;

public class WelcomePage implements Serializable{
	private List<WelcomeItem> imgs;

	public List<WelcomeItem> getImgs() {
		return imgs;
	}

	public void setImgs(List<WelcomeItem> imgs) {
		this.imgs = imgs;
	}
}
