/*
 * Builds a shop landing-page link for a product barcode. It picks the debug or production page
 * from the global config, merges the shared tracking parameters with the barcode and type "1",
 * records a tracking event, and returns the helper-built URL.
 */
package com.taobao.ma.bar.business.api;

import com.taobao.ma.bar.business.helper.MaBarBusinessHelper;
import com.taobao.ma.common.usertrack.UTLogger;
import com.taobao.ma.core.Ma;
import com.taobao.ma.util.StringUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 条码购物扫码结果业务API
 * 
 */
public class MaBarShoppingAPI {

	/**
	 * 根据输入的barCode获取相关的店铺定制页面信息出参是定制页面链接,失败是null
	 * 输入的参数是商品条码
	 */
	public static String getLandingPageUrl(String barCode){
		// Only emptiness is checked here; unlike the medicine API, no format check is done.
		if(StringUtils.isEmpty(barCode)){
			return null;
		}
		String requestUrl;
		if(Ma.getMaConfig().isDebug){
			requestUrl = "http://h5.wapa.shop.example/qrbuy/sdk.html";
		}else{
			requestUrl = "http://h5.m.shop.example/qrbuy/sdk.html";
		}
		Map<String,String> params = Collections.synchronizedMap(new LinkedHashMap<String, String>());
		// Tracking entries are added first, so the barcode and type keys below override any
		// duplicates.
		params.putAll(Ma.getUtMap());
		params.put("barcode", barCode);
		params.put("type", "1");
		UTLogger.userTrack("barcode", barCode);
		return MaBarBusinessHelper.buildUrl(requestUrl, params);
	}
}
