/*
 * Reads device and subscriber identifiers. Each method returns "" when the value is missing or the
 * lookup throws, so callers never get null.
 */
package com.taobao.infsword.security;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ut.device.UTDevice;

import com.taobao.infsword.util.Logger;

public class DeviceInfo {
	public static String getImei(Context context)
	{
		String imei = "";
		// Any exception, such as a SecurityException from a missing permission, leaves the value
		// empty.
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (imei==null){
				imei = "";
			}
			// Only the device id is trimmed; the subscriber id is returned as read.
			imei = imei.trim(); 
		}catch (Exception e)
		{}
		return imei;
	}
	
	public static String getImsi(Context context)
	{
		String imsi = "";
		try{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi==null){
				imsi = "";
			}
		}catch (Exception e)
		{}
		return imsi;
	}
	
	public static String getUtdid(Context context)
	{
		
		String utdid = null;
		try {
			utdid = UTDevice.getUtdid(context);
			
		} catch (Exception e) {
			Logger.logException(e);
		}
		
		if (utdid==null)
		{
			utdid = "";
		}
		return utdid;
	}
}
