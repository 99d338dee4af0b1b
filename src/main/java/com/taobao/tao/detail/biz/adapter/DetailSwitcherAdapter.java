/*
 * Reads string settings from a host-supplied Switcher, returning the caller's default when none is
 * set.
 */
package com.taobao.tao.detail.biz.adapter;

import java.io.Serializable;

public class DetailSwitcherAdapter {

	public interface Switcher extends Serializable{
		String getConfig(String key, String def);
	}
	
	public static Switcher switcher;
	
	public static String getConfig(String key, String def) {
		return switcher != null ? switcher.getConfig(key, def) : def;
	}
	
	public static boolean isThatValue(String key, String value) {
		// value must be non-null. A missing key reads as "", so isFalse is true only for an
		// explicit "false".
		return value.equals(getConfig(key, ""));
	}
	
	public static boolean isFalse(String key) {
		return isThatValue(key, "false");
	}
	
}
