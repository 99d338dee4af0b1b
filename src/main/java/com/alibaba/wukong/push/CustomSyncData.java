package com.alibaba.wukong.push;

/**
 * remote sync data
 * used in WKSyncPushListener
 */
public class CustomSyncData {
	/**
	 * The getters return these public fields directly; content is handed back without a copy.
	 */
	public int type;
	public byte[] content;

	public int getType(){
		return type;
	}
	public byte[] getContent(){
		return content;
	}
}
