/*
 * Carries a local password match; isHasTaoPassword fills format_type, password, isValid and
 * isShowSelfRecord.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.copy;

public class TaoPasswordLocalFormatCheckResult {
    public String format_type;
    public String item_text;
    public String password; 		//	淘口令 字符串
    public String str_type;
    public String short_url;
    public boolean isShowSelfRecord;
    public boolean isValid;
}
