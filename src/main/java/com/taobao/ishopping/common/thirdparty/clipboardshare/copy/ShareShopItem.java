/*
 * Adds a shop logo, level number and level picture to ShareCopyItem, with a copy constructor that
 * keeps defaults for a null original.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.copy;

public class ShareShopItem extends ShareCopyItem {
	public String logoPic;
	public int levelNum;
	public String levelPic;
	public ShareShopItem() {
		super();
	}
	
	public ShareShopItem(ShareShopItem original) {
		super(original);
		if (original != null) {
		logoPic = original.logoPic;
		levelNum = original.levelNum;
		levelPic = original.levelPic;
		}
	}
}
