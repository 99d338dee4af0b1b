/*
 * Turns a password-detail response into a display item, and tells whether a password still has a
 * live cached expiry. isValidCache reads the entry stored under the password and compares it, as
 * epoch milliseconds, with the current time. paserData needs a non-empty url and validDate. It
 * picks the subtype from the data: a price gives a ShareDetailItem, else a rank picture gives a
 * ShareShopItem, else a plain Password item. It then fills the base fields on whichever object was
 * built.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.copy;

import android.text.TextUtils;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.thirdparty.clipboardshare.bean.TaoPasswordVO;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TBShareUtils;

import java.util.Date;

public class PasswordChecker {

	public static final String SHARE_PASSWORD_CHECK_API = "com.taobao.redbull.getpassworddetail";

	/**
	 * Returns true only when a value is stored for pwd and, parsed as a long, lies after now; e.g.
	 * a stored 5000 read when the clock is 6000 gives false. A missing, empty or non-numeric entry
	 * also gives false, with the parse error printed rather than thrown.
	 */
	public static boolean isValidCache(String pwd) {
		boolean result = false;
		try {
			String cache_time = TBShareUtils.get(IShoppingApplication.getApplication(), pwd);
			if (!TextUtils.isEmpty(cache_time)) {				
				if (Long.parseLong(cache_time) > new Date().getTime()) {
					result = true;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static ShareCopyItem paserData(TaoPasswordVO inputData) {
		ShareCopyItem outputData = null;

		if (inputData != null) {
			String url = inputData.getUrl() == null ? null : inputData.getUrl();
			String valid_date = inputData.getValidDate() == null ? null : inputData.getValidDate();
			// Both url and validDate are required, and without either the method returns null;
			// this check also keeps the later trim calls on them from meeting null.
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(valid_date)) {
				String text = inputData.getContent() == null ? null : inputData.getContent();
				String pic_url = inputData.getPicUrl() == null ? null : inputData.getPicUrl();
				String title = inputData.getTitle() == null ? null : inputData.getTitle();
				String biz_id = inputData.getBizId() == null ? null : inputData.getBizId();
				String left_btn_txt = inputData.getLeftButtonText() == null ? null : inputData.getLeftButtonText();
				// Empty button texts fall back to the same defaults that the ShareCopyItem fields
				// start with.
				if (TextUtils.isEmpty(left_btn_txt)) {
					left_btn_txt = "取消";
				}
				String right_btn_txt = inputData.getRightButtonText() == null ? null : inputData.getRightButtonText();
				if (TextUtils.isEmpty(right_btn_txt)) {
					right_btn_txt = "查看";
				}
				String item_price = inputData.getPrice() != null ? inputData.getPrice() : "";
				String rank_pic_url = inputData.getRankPic() != null ? inputData.getRankPic() : null;

				// Subtype order matters: a non-empty price wins even when a rank picture is also
				// present, so a shop item is built only for data without a price.
				if (!TextUtils.isEmpty(item_price)) {// 详情页
					ShareDetailItem detailData = new ShareDetailItem();
					if (!TextUtils.isEmpty(pic_url)) {
						detailData.itemPic = pic_url.trim();
					}
					detailData.itemPrice = item_price;
					detailData.prefixPrice = inputData.getPrefixPrice() != null ? inputData.getPrefixPrice() : "";
					detailData.suffixPrice = inputData.getSuffixPrice() != null ? inputData.getSuffixPrice() : "";
					detailData.type = ShareCopyItem.ShareCopyItemType.Detail;
					outputData = (ShareCopyItem) detailData;
				} else if (!TextUtils.isEmpty(rank_pic_url)) {// 店铺
					ShareShopItem shopData = new ShareShopItem();
					shopData.levelPic = rank_pic_url;
					if (!TextUtils.isEmpty(pic_url)) {
						shopData.logoPic = pic_url.trim();
					}
					// Without a numeric rank number the shop level is 88.
					try {
						// A rank number that is present but not an integer is caught and given the
						// same fallback, so the parse error never leaves this method.
						shopData.levelNum = inputData.getRankNum() != null ? Integer.parseInt(inputData.getRankNum()) : 88;
					} catch (NumberFormatException e) {
						shopData.levelNum = 88;
					}
					shopData.type = ShareCopyItem.ShareCopyItemType.Shop;
					outputData = (ShareCopyItem) shopData;
				} else {// 普通tao口令
					outputData = new ShareCopyItem();
					outputData.type = ShareCopyItem.ShareCopyItemType.Password;
				}

				// These assignments overwrite the base defaults, so a null title from the input
				// replaces the default title with null.
				outputData.title = title;
				outputData.text = text; // 支持为空
				outputData.url = url.trim();
				outputData.validDate = valid_date.trim();
				outputData.leftBtnTxt = left_btn_txt.trim();
				outputData.rightBtnTxt = right_btn_txt.trim();
				outputData.bizId = biz_id; // 可以为空
				if (!TextUtils.isEmpty(pic_url)) {
					outputData.picUrl = pic_url.trim(); // 可以为空
				}
				outputData.templateId = inputData.getTemplateId() != null ? inputData.getTemplateId() : null; // 可以为空
				outputData.despriction = inputData.getDescription() != null ? inputData.getDescription() : null; // 可以为空
				outputData.subTitle = inputData.getSubTitle() != null ? inputData.getSubTitle() : null; // 可以为空
			}
		}

		return outputData;
	}
}
