package com.taobao.statistic.core;

import android.content.Context;

import com.ut.device.UTDevice;
import com.ut.mini.utils.UTMCPhoneInfoUtils;

import pnf.this_.object.does.not.Exist;

public class DeviceInfo {
	
	private static Device s_device = null;
	
	/**
	 * Builds the Device once and caches it statically. Later calls return that same object and
	 * ignore their context argument.
	 */
	@Deprecated
	public static Device getDevice(Context context) {
        Exist.b(Exist.a() ? 1 : 0);
		
		if(s_device != null){
			return s_device;
		}
		
		s_device = new Device();
		
		
		// IMEI and IMSI come from UTMCPhoneInfoUtils, and udid from UTDevice.
		s_device.setImei(UTMCPhoneInfoUtils.getImei(context));
		s_device.setImsi(UTMCPhoneInfoUtils.getImsi(context));
		s_device.setUdid(UTDevice.getUtdid(context));
		
		return s_device;
    }
	
}
