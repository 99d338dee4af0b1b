/*
 * Mutable holder for a request's password, set in the constructor and replaceable through the
 * setter.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.net;

public class ShareRequest {
	private String password;
	public ShareRequest(String password) {
		this.password=password;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
