/*
 * Builds a shop landing-page link for a medicine barcode. It chooses the debug or production page
 * from the global config, merges the shared tracking parameters with the barcode and a type flag,
 * logs a tracking event, and returns the URL built by the business helper.
 */
package com.taobao.ma.bar.business.api;

import com.taobao.ma.analyze.helper.MaAnalyzeHelper;
import com.taobao.ma.bar.business.helper.MaBarBusinessHelper;
import com.taobao.ma.common.usertrack.UTLogger;
import com.taobao.ma.core.Ma;
import com.taobao.ma.util.StringUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 条码中的药品验证API
 * 
 */
public class MaBarMedicineAPI {
	/**
	 * 根据输入的药品ID获取相关的店铺定制页面出参是定制页面链接,失败是null
	 * 输入的参数是药品ID
	 */
	public static String getMedicinePageUrl(String medicineId){
		String retUrl = null;
		// Both checks must pass; an empty or non-medicine code skips everything and null is
		// returned.
		if(!StringUtils.isEmpty(medicineId) && MaAnalyzeHelper.isMedicineCode(medicineId)){
			String requestUrl;
			if(Ma.getMaConfig().isDebug){
				requestUrl = "http://h5.wapa.shop.example/qrbuy/sdk.html";
			}else{
				requestUrl = "http://h5.m.shop.example/qrbuy/sdk.html";
			}
			Map<String,String> params = Collections.synchronizedMap(new LinkedHashMap<String, String>());
			// The tracking entries go in first, so the later barcode and type puts replace any
			// same-named keys; LinkedHashMap keeps this insertion order for the query.
			params.putAll(Ma.getUtMap());
			params.put("barcode", medicineId);
			// Type "2" marks the medicine flow, where the shopping API sends "1".
			params.put("type", "2");
			UTLogger.userTrack("barcode", medicineId);
			retUrl = MaBarBusinessHelper.buildUrl(requestUrl, params);
		}
		return retUrl;
	}
}
