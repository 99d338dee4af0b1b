/*
 * Holds the fields of one clipboard share prompt, which the detail and shop subtypes extend. It
 * also derives from its url whether the share carries user information. type starts as None and is
 * set by whoever builds the item.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.copy;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareCopyItem {

	public enum ShareCopyItemType {
		None, Detail, Shop, Password, Coupon, Other
	}

	public ShareCopyItem() { }

	/**
	 * Copies only the fields listed here, so bizId, despriction, templateId, subTitle and password
	 * stay at their defaults, and a new field must be added here to survive a copy. A null
	 * argument yields an item with all defaults.
	 */
	public ShareCopyItem(ShareCopyItem another) {
		if (another != null) {
			this.type = another.type;
			this.url = another.url;
			this.title = another.title;
			this.text = another.text;
			this.picUrl = another.picUrl;
			this.leftBtnTxt = another.leftBtnTxt;
			this.rightBtnTxt = another.rightBtnTxt;
			this.validDate = another.validDate;
			this.isShowCheckBox = another.isShowCheckBox;
			this.isSelected = another.isSelected;
			this.errCode = another.errCode;
			this.errMsg = another.errMsg;
			this.price = another.price;
		}
	}
	
	public ShareCopyItemType type = ShareCopyItemType.None;
	public String url;
	public String title = "复制的信息";
	public String text;
	public String picUrl;
	public String validDate; // 可以为空
	public boolean isShowCheckBox = false;
	public boolean isSelected = false;

	public String bizId;
	public String despriction;
	public String templateId;
	public String subTitle;
	public String leftBtnTxt = "取消";
	public String rightBtnTxt = "查看";
	
	public String password;
	public String errCode;
	public String errMsg;
	public String price;

	public static final String STR_URL_SCHEME = "http";
	public static final String STR_URL_POSTFIX = " ";
	public static final String STR_TITLE_POSTFIX = ":";
	public static final String copy_detail = "查看宝贝";
	public static final String copy_shop = "查看店铺";
	public static final String new_copy_detail = "淘宝商品";
	public static final String new_copy_shop = "淘宝店铺";
	public static final List<String> copyTitles = new ArrayList<String>(Arrays.asList(new String[] { new_copy_detail, new_copy_shop, "淘宝页面", copy_detail, copy_shop, "访问", "天猫商品", "天猫店铺", "淘宝活动", "天猫活动" }));

	/**
	 * Reads the page query parameter of url: a url with ?page=sellerlist returns true, and any
	 * other or missing page returns false.
	 */
	public boolean isUserInfoSharing() {
		// url 的 page 参数为 sellerlist 时表示分享的是用户信息
		Uri uri = Uri.parse(url);
		String page = uri.getQueryParameter("page");
		return "sellerlist".equals(page);
	}
}
