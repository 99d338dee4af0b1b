/*
 * Holds one page of results: items, total count (-1 until set), error code and message, raw
 * ApiResult and a cache flag.
 */
package android.taobao.common.dataobject;

import android.taobao.apirequest.ApiResult;
import android.text.TextUtils;

/**
 * 页面数据实体
 */
public class PageDataObject{
	public static final int INVALID_PAGE_SIZE = -2;
	
	/**
	 * 总记录数
	 */
	public int totalnum = -1;
	/**
	 * 错误码
	 */
	public String errorCode;
	/**
	 * 错误信息
	 */
	public String errStr;
	/**
	 * 请求的结果
	 */
	public ApiResult result;
	/**
	 * 标识是否是缓存数据
	 */
	public boolean isCached = false;
	/**
	 * 处理时间
	 */
	public int dealedTime = 0;
	
	public ItemDataObject[] data = null; 

	public boolean isSuccess() {
		// A null error code counts as success; otherwise only an exact, case-sensitive "SUCCESS"
		// does.
		if ( errorCode != null ) {
			return TextUtils.equals( errorCode, "SUCCESS");
		} else {
			return true;
		}
	}
}
