/*
 * Shared string constants whose values are the lowercase key names gid, scm, spm, uid, itemid and
 * sid.
 */
package com.taobao.ishopping.activity.detail.util;

public class DetailConstants {
	public static final String KEY_GID = "gid";
	public static final String KEY_SCM = "scm";
	public static final String KEY_SPM = "spm";
	public static final String KEY_UID = "uid";
	public static final String KEY_ITEMID = "itemid";
	public static final String KEY_SID = "sid";

}
