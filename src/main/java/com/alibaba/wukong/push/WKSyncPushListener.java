package com.alibaba.wukong.push;

import com.alibaba.wukong.WKListener;

import java.util.List;

/**
 * channel sync listener
 */
public abstract class WKSyncPushListener implements WKListener {
	
	/**
	 * on data received
	 * @param datalist: user-data, delivered by CustomSyncData
	 * @see CustomSyncData
	 */
	public void onReceived(List<CustomSyncData> datalist){
		
	}
}
