/*
 * Adds logo, level number and level picture to ShareCopyItem for a Shop item, and copies them
 * along with the base fields.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.copy;

public class ShareShopItem extends ShareCopyItem {
	public String logoPic;
	public int levelNum;
	public String levelPic;

	public ShareShopItem() { }

	public ShareShopItem(ShareShopItem another) {
		super(another);
		if (another != null) {
			this.logoPic = another.logoPic;
			this.levelNum = another.levelNum;
			this.levelPic = another.levelPic;
		}
	}
}
