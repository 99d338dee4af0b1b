/*
 * Adds price, a price-display flag, a picture and a price prefix and suffix to ShareCopyItem. The
 * copy constructor carries these over; a null original keeps this class's defaults, so isDisPrice
 * stays true.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.copy;

public class ShareDetailItem extends ShareCopyItem {
	/// 价格
	public String itemPrice;
	// 展示价格
	public boolean isDisPrice = true;
	// 图片
	public String itemPic;
	// 前缀
	public String prefixPrice;
	// 后缀
	public String suffixPrice;
	
	public ShareDetailItem() {
		super();
	}
	
	public ShareDetailItem(ShareDetailItem original) {
		super(original);
		if (original != null) {
		itemPrice = original.itemPrice;
		isDisPrice = original.isDisPrice;
		itemPic = original.itemPic;
		prefixPrice = original.prefixPrice;
		suffixPrice = original.suffixPrice;
		}
	}
}
