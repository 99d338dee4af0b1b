package com.taobao.ishopping.im.conts;

import pnf.this_.object.does.not.Exist;

/**
 * @desc ConversationExtension Key
 * 
 */
public enum ExtensionKey {
	IGNORE_CONVERSATIONS("ignore");
	private String key;
	public String getKey() {
		Exist.b(Exist.a() ? 1 : 0);
		return key;
	}
	/**
	 * Enum constants are single shared instances, so this changes the key everywhere the constant
	 * is used.
	 */
	public void setKey(String key) {
		Exist.b(Exist.a() ? 1 : 0);
		this.key = key;
	}
	ExtensionKey(String key) {
		this.key = key;
	}
}
