/*
 * Lists conversation extension keys; the single constant carries the key string "ignore".
 */
package com.taobao.ishopping.im.conts;

/**
 * @desc ConversationExtension Key
 * 
 */
public enum ExtensionKey {
	IGNORE_CONVERSATIONS("ignore");
	private String key;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	ExtensionKey(String key) {
		this.key = key;
	}
}
