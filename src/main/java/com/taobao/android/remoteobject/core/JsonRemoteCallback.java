/*
 * Parses the string body with fastjson into the class given by getJsonClass, falling back to Map
 * when that returns null, and passes the result to onJsonReturn; parse errors go to onFailed
 * instead.
 */
package com.taobao.android.remoteobject.core;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public  abstract class JsonRemoteCallback<T> extends StringRemoteCallback{

	public abstract void onJsonReturn(RemoteContext context, Map<String, Object> extra, T t);
	
	public  abstract Class<T> getJsonClass(RemoteContext context) ;

	@Override
	public void onStringReturn(RemoteContext context, Map<String, Object> extra,String str) {
		T t;
		try {
			
			Class<T> jsonClass = getJsonClass(context);
			if(jsonClass ==null){
				// no target class given, parse into a map
				jsonClass =(Class<T>) Map.class;
			}
			t = (T) JSON.parseObject(str, jsonClass);
		} catch (Exception e) {
			context.addErrorMessage(e);
			onFailed(context, extra, e);
			return;
		}
		onJsonReturn(context,extra,t);
	}

}
