/*
 * Receives start and completion callbacks, keyed by request URL, for each stage of loading an
 * image: cache lookup, dispatch to network or cache, connection, decode and scale, plus
 * memory-lookup results and cancellation. The two enums carry the outcome of a disk-cache lookup
 * and of a decode.
 */
package com.taobao.phenix.intf;

import anetwork.channel.Response;

public interface IImageFlowRecorder {
    public static int REQUEST_TIMEOUT=20*1000;
    public enum DiskCacheResult{
		NON,
		EXPIRED,
		EXACT_SIZE,
		HIGH_SIZE,
		LOW_SIZE
    }
    public enum DecodedError{
    	SUCCESS,
    	OOM_ERROR,
    	EMPTY_DATA_ERROR,
    	UNLINK_SO_ERROR,
    	UNKNOWN_ERROR
    }
	public void onStartLookupCache(String requestUrl);
	public void onCompleteLookupCache(DiskCacheResult result,String requestUrl);
	public void onCompleteLookupMem(boolean hit,String fromDisk,Object bitmap);
	
	public void onStartDispatchNet(String requestUrl);
	public void onCompleteDispatchNet(String requestUrl);
	public void onStartDispatchCache(String requestUrl);
	public void onCompleteDispatchCache(String requestUrl);
	
	public void onStartConnection(String requestUrl);
	public void onCompleteConnection(Response resp,String requestUrl);
	
	public void onStartDecode(String requestUrl);
	public void onCompleteDecode(DecodedError error,String requestUrl);
	public void onStartScale(String requestUrl);
	public void onCompleteScale(String requestUrl);
	
	public void cancel(String requestUrl);
}
