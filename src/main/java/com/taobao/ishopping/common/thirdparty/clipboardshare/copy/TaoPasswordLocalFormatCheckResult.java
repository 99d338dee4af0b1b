/*
 * Holds one clipboard password check; ShareCopyItemChecker fills format_type, password, isValid
 * and isShowSelfRecord.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.copy;

public class TaoPasswordLocalFormatCheckResult {
	public String format_type;

	public String password;

	public boolean isValid;

	public String str_type;

	public String short_url;

	public String item_text;

	public boolean isShowSelfRecord;
}
