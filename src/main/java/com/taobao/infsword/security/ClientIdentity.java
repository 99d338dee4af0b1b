/*
 * Obtains the app key and wraps or unwraps strings through security classes looked up at run time
 * by reflection, falling back to local values when those classes are absent or any reflective step
 * fails. getAppKey falls back to a built-in key. putSecure and getSecure fall back to AesUtil with
 * a fixed local key, and they give "" for null or empty input on that path.
 */
package com.taobao.infsword.security;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import com.taobao.infsword.util.AesUtil;
import com.taobao.infsword.util.Logger;

public class ClientIdentity {

	public static String getAppKey(Context context) {
		String appKey = "YOUR_APP_KEY";

		try {
			Class<?> cls = Class.forName("com.taobao.securityjni.StaticDataStore");
			Constructor<?> ctor = cls.getConstructor(ContextWrapper.class);
			// The context must be a ContextWrapper for this cast and the reflected constructor;
			// otherwise the exception falls to the catch and the built-in key is returned.
			Object obj = ctor.newInstance((ContextWrapper) context);

			Method m = cls.getMethod("getAppKey");  
			appKey = (String) m.invoke(obj);
			
            Logger.logDebug("appkey", appKey);    
		} catch (Exception e) {
			// 从SDK获取appkey失败时，使用本地默认appkey
			return "YOUR_APP_KEY";
        }
        return appKey;
	}
	
	public static String putSecure(String orgData, Context context)
	{
		Logger.logDebug("orgData", orgData);
		String secureData = "";
		try {
			Class<?> cls = Class.forName("com.taobao.securityjni.UtilWX");
			Class<?> clsContext = Class.forName("com.taobao.securityjni.tools.DataContext");
			Constructor<?> ctor = cls.getConstructor(ContextWrapper.class);
			Constructor<?> dataContext = clsContext.getConstructor(int.class, Object.class);
			Object obj = ctor.newInstance((ContextWrapper) context);
			// The helper object is built from 0 and null; getSecure builds it the same way.
			Object param2 = dataContext.newInstance(0, null);
			
			Method m = cls.getMethod("Put", String.class, clsContext);  
			secureData = (String) m.invoke(obj, orgData, param2);
		} catch (Exception e) {
			// On failure, null or empty input gives "", and any other input is encrypted with
			// AesUtil under the fixed local key.
			if (orgData == null || "".equals(orgData)) {
				secureData = "";
			}else {
				secureData = AesUtil.encrypt(orgData, "YOUR_ENCRYPTION_KEY");
			}
        }
		return secureData;
	}
	
	public static String getSecure(String secureData, Context context)
	{
		String orgData = "";
		
		try {
			Class<?> cls = Class.forName("com.taobao.securityjni.UtilWX");
			Class<?> clsContext = Class.forName("com.taobao.securityjni.tools.DataContext");
			Constructor<?> ctor = cls.getConstructor(ContextWrapper.class);
			Constructor<?> dataContext = clsContext.getConstructor(int.class, Object.class);
			Object obj = ctor.newInstance((ContextWrapper) context);
			Object param2 = dataContext.newInstance(0, null);
			
			Method m = cls.getMethod("Get", String.class, clsContext);  
			orgData = (String) m.invoke(obj, secureData, param2);
		} catch (Exception e) {
			// Mirrors the fallback in putSecure, decrypting with the same fixed local key.
			if (secureData == null || "".equals(secureData)) {
				orgData = "";
			}else
			{
				orgData = AesUtil.decrypt(secureData, "YOUR_ENCRYPTION_KEY");
			}
        }
		
		return orgData;
	}
}
