/*
 * Adds price, picture, and price prefix and suffix fields to ShareCopyItem for a Detail item.
 * paserData fills all of them except isDisPrice, and the copy constructor copies these along with
 * the base fields.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.copy;

public class ShareDetailItem extends ShareCopyItem {
	public String itemPrice;
	public String itemPic;
	public String prefixPrice;
	public String suffixPrice;
	/**
	 * Defaults to true. The copy constructor copies it.
	 */
	public boolean isDisPrice = true;
	public ShareDetailItem() { }
	public ShareDetailItem(ShareDetailItem another) {
		super(another);
		if (another != null) {
			this.itemPrice = another.itemPrice;
			this.isDisPrice = another.isDisPrice;
			this.itemPic = another.itemPic;
			this.prefixPrice = another.prefixPrice;
			this.suffixPrice = another.suffixPrice;
		}
	}
}
