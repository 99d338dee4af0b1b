/*
 * Builds a Device from the IMEI, IMSI and UTDID read through the context on the first call, caches
 * it statically, and returns that same object afterwards whatever context is passed.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.ut.device.UTDevice;
import com.ut.mini.utils.UTMCPhoneInfoUtils;

public class DeviceInfo {
	
	private static Device s_device = null;
	
	@Deprecated
	public static synchronized Device getDevice(Context context) {
		if(s_device != null){
			return s_device;
		}
		
		Device device = new Device();
		
		
		device.setImei(UTMCPhoneInfoUtils.getImei(context));
		device.setImsi(UTMCPhoneInfoUtils.getImsi(context));
		device.setUdid(UTDevice.getUtdid(context));
		
		s_device = device;
		return s_device;
    }
	
}
