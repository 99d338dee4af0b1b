/*
 * Plugin keys that DefaultShareMenuDialog uses to find each plugin in its registered map; each
 * string must equal the key the matching plugin reports, or the lookup returns null.
 */
package com.taobao.ishopping.detail.share;

public class DetailAppConstants {
	// 插件名
	public static final String PLUGIN_KEY_COPY = "copy_plugin";
	public static final String PLUGIN_KEY_QR_CODE = "qr_code_plugin";
	public static final String PLUGIN_KEY_TAO_CODE = "tao_code_plugin";
	public static final String PLUGIN_KEY_STREET = "share_street";
	public static final String PLUGIN_KEY_GUANG = "guang_plugin";
	public static final String PLUGIN_KEY_WEIXIN = "weixin_plugin";
	public static final String PLUGIN_KEY_QQ = "qq_plugin";
	public static final String PLUGIN_KEY_WEIBO = "weibo_plugin";
}
