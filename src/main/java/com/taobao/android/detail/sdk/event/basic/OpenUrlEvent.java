/*
 * Event that asks for a URL to be opened. It can be built three ways: from a JSON object holding
 * url and urlParams, from a flat string map whose urlParams and nativeParams values are JSON text,
 * or from a bare url. The url becomes the event parameter. The map form also keeps the whole map
 * as track parameters, the trackName entry, and the native string extras in a Bundle.
 */
package com.taobao.android.detail.sdk.event.basic;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.model.constants.DetailModelConstants;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.trade.event.Event;

import java.util.HashMap;
import java.util.Map;

public class OpenUrlEvent implements Event {

    private static final String TAG = OpenUrlEvent.class
            .getSimpleName();

    /**
     * Keys read from the string map. The JSON constructor reads the same "url" and "urlParams"
     * names as literals.
     */
    private static final String K_URL         = "url";

    private static final String K_URL_PARAMS  = "urlParams";

    private static final String K_TRACK_NAME  = "trackName";

    private static final String K_TRACK_PARAMS= "trackParams";

    private static final String K_NATIVE_PARAMS  = "nativeParams";
   
    //事件参数
    public String url;
    //跟踪参数
    public Map<String,String> trackParams;
    public Bundle                 nativeParams;
    //跟踪name
    public String              trackName;

    public OpenUrlEvent(JSONObject jsonObject) {
        if (jsonObject != null) {
            url = DetailModelUtils.nullToEmpty(jsonObject.getString("url"));

            JSONObject urlParams = jsonObject.getJSONObject("urlParams");
            if (urlParams != null) {
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, Object> urlParam : urlParams.entrySet()) {
                    String pk = urlParam.getKey();
                    Object pv = urlParam.getValue();
                    // Null values are skipped, so a urlParams entry such as {"a":null} adds
                    // nothing to the query.
                    if (pv == null) {
                        continue;
                    }
                    uriBuilder.appendQueryParameter(pk, pv.toString());
                }
                url = uriBuilder.toString();
            }
        }
    }

    public OpenUrlEvent(Map<String,String> params){
        // Fields are filled in order: url, nativeParams, trackParams, then trackName. Any
        // exception, such as a null map reaching extractNativeParams or malformed JSON text, is
        // logged. The fields assigned before the failure keep their values and the rest stay null.
        try {
        	url = this.extractUrl(params);
        	nativeParams=this.extractNativeParams(params);
            trackParams = params;
            trackName = params.get(K_TRACK_NAME);
        } catch (Throwable ex) {
            Log.e(TAG, "Extract event parameters error: ", ex);
        }
    }
    
    public OpenUrlEvent(String url){
        this.url = url;
    }

	@Override
	public int getEventId() {
        return EventDefs.EVENT_ID_COMMON_OPENURL;
	}

	@Override
	public Object getParam() {
		return url;
	}
	
	/**
	 * Returns null for a null or empty map or an empty url. Returns the url unchanged when
	 * urlParams is absent or yields no entries. Otherwise it appends each entry as a query
	 * parameter; for example, url "a" with urlParams {"k":"v"} gives "a?k=v".
	 */
	private String extractUrl(final Map<String,String> params){
		String mUrl=null;
		if(params != null && !params.isEmpty()){
			mUrl=params.get(K_URL);
			if(TextUtils.isEmpty(mUrl)){
				return null;
			}
			//业务param
			String bizParams=params.get(K_URL_PARAMS);
			HashMap<String,String> urlParamsMap=null;
			if(!TextUtils.isEmpty(bizParams)){
				JSONObject jsonObject = JSON.parseObject(bizParams);
				urlParamsMap = DetailModelUtils.convertJSONObject(
                        jsonObject, DetailModelConstants.STRING_ENTRY_CONVERTER);
			}

			if (urlParamsMap == null || urlParamsMap.isEmpty()) {
				return mUrl;
			}
			Uri.Builder builder=Uri.parse(mUrl).buildUpon();
			
			for (Map.Entry<String,String> entry:urlParamsMap.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			mUrl=builder.toString();
		}
		return mUrl;
	}

    /**
     * Always returns a Bundle, which may be empty. Only entries whose JSON value is a String are
     * copied, so numbers and nested objects are dropped.
     */
    private Bundle extractNativeParams(final Map<String,String> params){
        Bundle bundle=new Bundle();
        String  nativeParams=params.get(K_NATIVE_PARAMS);
        if(!TextUtils.isEmpty(nativeParams)){
            JSONObject nativeParamsObject = JSON.parseObject(nativeParams);
            if(nativeParamsObject!=null){
                for(Map.Entry<String,Object> value:nativeParamsObject.entrySet()){
                    Object tmpValue=value.getValue();
                    String key=value.getKey();

                    tmpValue=(tmpValue instanceof String)?(String) tmpValue:null;
                    if((key!=null)&&(tmpValue!=null)){
                        bundle.putString(key,(String)tmpValue);
                    }
                }
            }
        }
        return bundle;
    }

}
