/*
 * Carries a tip shown as text, an icon, a link, HTML and optional CSS pairs; each factory fills
 * just one field, and addCss builds the style map on first use.
 */
package com.taobao.detail.domain.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：文字提示
 */
public class TipDO implements Serializable {
	/**
	 * 文本提示
	 */
	public String txt;

	/**
	 * 提示图标
	 */
	public String logo;

	//  交互信息
	public String url;
	/**
	 * 文本类容，html内容
	 */
	public String html;
	/**
	 * css 样式
	 */
	public Map<String, String> css;

	public static TipDO createImg(String logoUrl) {
		TipDO tip = new TipDO();
		tip.logo = logoUrl;
		return tip;
	}

	public static TipDO createTxt(String txt) {
		TipDO tip = new TipDO();
		tip.txt = txt;
		return tip;
	}

	/**
	 * Tips that never get a style keep css null; a repeated key replaces the earlier value.
	 */
	public void addCss(String key, String value) {
		if (css == null) {
			css = new HashMap<String, String>();
		}
		css.put(key, value);

	}

}
