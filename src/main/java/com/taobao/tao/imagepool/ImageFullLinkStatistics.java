/*
 * Times each image load through its stages: cache lookup, network dispatch, download and decode,
 * keeping one StatisticRecord per URL key in a shared map. Callers mark each stage end with a
 * timestamp; each end time also becomes the next stage's start, so the stages add up without gaps.
 * A download error or a decode report ends the record: uploadRecord checks it, sends domain,
 * error, business group and format as dimensions with the stage times to AppMonitor, and removes
 * it from the map. Every map-touching method is synchronized on the class.
 */
package com.taobao.tao.imagepool;

import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 全链路、各阶段数据统计
 */
public class ImageFullLinkStatistics {
	private static final String TAG = ImageFullLinkStatistics.class.getSimpleName();

	public static final String MODULE_NAME = "ImagePool";
	public static final String MONITOR_POINT = "ImageFlow";
	public static final String EXCEPTION_POINT = "ImageExceptions";
	public static final String DOMAIN_DIMEN = "domain";
	public static final String ERROR_DIMEN = "error";
	public static final String DATA_FROM_DIMEN = "dataFrom";
	public static final String BIZNAME_DIMEN = "bizName";
	public static final String FORMAT_DIMEN = "format";

	public static final String CACHE_LOOKUP_MEASURE = "cacheLookup";
	public static final String NET_DISPATCH_MEASURE = "netDispatch";
	public static final String CACHE_DISPATCH_MEASURE = "cacheDispatch";
	public static final String CONNECT_MEASURE = "connect";
	public static final String DECODE_MEASURE = "decode";
	public static final String SIZE_MEASURE = "size";
	public static final String SPEED_MEASURE = "speed";
	public static final String TOTAL_TIME_MEASURE = "totalTime";
	public static final String SCALE_COST_MEASURE = "scaleTime";

	/**
	 * Upper bound in milliseconds for each stage measure; the total gets twice this range.
	 */
	public static final double TIME_MEASURE_MAX_VALUE = 30000;

	/**
	 * Set after the first registration, so uploadRecord registers lazily before its first commit.
	 */
	private static boolean gInited = false;

	/**
	 * Fields starting with start hold absolute timestamps; cacheTime, requestTime, downloadTime
	 * and decodeTime hold durations.
	 */
	static class StatisticRecord {
		public StatisticRecord(String url) {
			this.url = url;
		}

		String url;
		String groupName;
		int size;
		long speed;
		long cacheTime;
		long startCacheTime;
		long requestTime;
		long startRequestTime;
		long downloadTime;
		long startDownloadTime;
		long decodeTime;
		int errorCode;
		
		/**
		 * Invalid when a duration was set without its start time, or when a load with no error has
		 * a zero download time.
		 */
		public boolean isInvalid(){
			return ((cacheTime > 0 && startCacheTime <= 0)
					|| (requestTime > 0 && startRequestTime <= 0) || (downloadTime > 0 && startDownloadTime <= 0)) || (errorCode == 0 && downloadTime == 0);
		}
	};

	/**
	 * Keyed by the exact string passed to statisticStartCacheTime; entries leave only through
	 * upload, cancel or clear.
	 */
	private static Map<String, StatisticRecord> mRecordsMap = new HashMap<String, StatisticRecord>();

	public static synchronized void statisticStartCacheTime(String url,long time){
		if(url == null){
			return ;
		}
		
		// After this copy the key is a non-null string, so only the empty case needs checking.
		String key = new StringBuilder(url).toString();
		if(key == null || key.length() == 0){
			return;
		}
		
		// Restarting an existing URL overwrites only the start time; durations from the earlier
		// attempt remain.
		StatisticRecord record = mRecordsMap.get(key);
		if(record == null){
			record = new StatisticRecord(key);
			mRecordsMap.put(key, record);
		}
		
		record.startCacheTime = time;
		record.url = key;	
		TaoLog.Logd(TAG, "StartCacheTime : record.startCacheTime : " + record.startCacheTime + "  url : " + key);
	}
	
	public static synchronized void statisticEndCacheTime(ImageGroup imgGroup, String url,long time){
		
		if(url == null || url.length() == 0){
			return ;
		}
		
		StatisticRecord record = mRecordsMap.get(url);
		if(record != null){
			if(imgGroup != null){
				record.groupName = imgGroup.getGroupName();
			}
			// The cache-lookup end doubles as the request start, so request time counts from here.
			record.cacheTime = time - record.startCacheTime;
			record.startRequestTime = time;
			TaoLog.Logd(TAG, "CacheTime :  record.cacheTime : " + record.cacheTime + "  url : " + url);
		}
	}
	
	public static synchronized void statisticEndRequest(String url,long time){
		if(url == null || url.length() == 0){
			return ;
		}
		
		StatisticRecord record = mRecordsMap.get(url);
		if(record != null){
			// Likewise, request end becomes the download start.
			record.requestTime = time - record.startRequestTime;
			record.startDownloadTime = time;
			TaoLog.Logd(TAG, "Request :  record.requestTime : " + record.requestTime + "  url : " + url);
		}
	}
	
	public static synchronized void statisticEndDownload(String url,int error,long time){
		if(url == null || url.length() == 0){
			return ;
		}
		
		StatisticRecord record = mRecordsMap.get(url);
		if(record != null){
			record.errorCode = error;
			// A non-zero error ends the record here; no decode stage follows, and upload sends
			// only cache and dispatch times.
			if(error!=0){
				uploadRecord(record);
			}else{
				record.downloadTime = time - record.startDownloadTime;
				TaoLog.Logd(TAG, "Download :  record.downloadTime : " + record.downloadTime + "  url : " + url);
			}
		}
	}
	
	public static synchronized void statisticDecode(String url, long time, int size){
		if(url == null || url.length() == 0){
			return ;
		}

		// Decode looks up a suffixed key, so it only finds records that were started under that
		// same suffixed string.
		String keyUrl = url + "END_IMAGE_URL";
		StatisticRecord record = mRecordsMap.get(keyUrl);
		if(record == null){
			TaoLog.Logw(TAG, "mRecordsMaps doesn't has the : " + keyUrl);
			return;
		}
		
		// Decode time is stored as given, a duration, unlike the other stages, which subtract a
		// start timestamp.
		record.decodeTime = time;
		record.size = size;
		uploadRecord(record);
		TaoLog.Logd(TAG, "Decode :  record.decodeTime : " + record.decodeTime + "  url : " + keyUrl);
	}
	
	/**
	 * Drops a record without uploading it.
	 */
	public static synchronized void cancleStatistic(String url){
		if(url == null || url.length()==0){
			return ;
		}
		
		if(mRecordsMap.containsKey(url)){
			mRecordsMap.remove(url);
			TaoLog.Logi(TAG, "cancleStatistic : " + url);
		}
	}
	
	public static synchronized void clearStatistic(){
		mRecordsMap.clear();
	}

	/**
	 * Declares the four dimensions and seven measures that uploadRecord fills; commits use the
	 * same module and monitor point names.
	 */
	public static void registerAppMonitor() {

		DimensionSet dimensionSet = DimensionSet.create();
		dimensionSet.addDimension(DOMAIN_DIMEN);
		dimensionSet.addDimension(ERROR_DIMEN);
		dimensionSet.addDimension(BIZNAME_DIMEN);
		dimensionSet.addDimension(FORMAT_DIMEN);

		MeasureSet measureSet = MeasureSet.create();
		Measure measureCacheLookup = new Measure(CACHE_LOOKUP_MEASURE, 0D);
		Measure measureNetDispatch = new Measure(NET_DISPATCH_MEASURE, 0D);
		Measure measureConnect = new Measure(CONNECT_MEASURE, 0D);
		Measure measureDecode = new Measure(DECODE_MEASURE, 0D);
		Measure measureTotalTime = new Measure(TOTAL_TIME_MEASURE, 0D);

		measureCacheLookup.setRange(0D, TIME_MEASURE_MAX_VALUE);
		measureNetDispatch.setRange(0D, TIME_MEASURE_MAX_VALUE);
		measureConnect.setRange(0D, TIME_MEASURE_MAX_VALUE);
		measureDecode.setRange(0D, TIME_MEASURE_MAX_VALUE);
		measureTotalTime.setRange(0D, TIME_MEASURE_MAX_VALUE * 2);

		measureSet.addMeasure(measureCacheLookup);
		measureSet.addMeasure(measureNetDispatch);
		measureSet.addMeasure(measureConnect);
		measureSet.addMeasure(measureDecode);
		measureSet.addMeasure(new Measure(SIZE_MEASURE, 0D)); /* 数据大小 */
		measureSet.addMeasure(new Measure(SPEED_MEASURE, 0D)); /* 下载速度 */
		measureSet.addMeasure(measureTotalTime);
		AppMonitor.register(MODULE_NAME, MONITOR_POINT, measureSet, dimensionSet);
		gInited = true;
	}
	
	/**
	 * Invalid records are not sent but are still removed, so a bad record never lingers in the
	 * map.
	 */
	private static void uploadRecord(StatisticRecord record){
		if(record!=null){
			if(!record.isInvalid()){
				if(!gInited){
					registerAppMonitor();
				}
				DimensionValueSet dvs = DimensionValueSet.create();
				MeasureValueSet mvs = MeasureValueSet.create();

				dvs.setValue(DOMAIN_DIMEN, getHostFromUrl(record.url));
				dvs.setValue(ERROR_DIMEN, Integer.toString(record.errorCode));
				dvs.setValue(BIZNAME_DIMEN, record.groupName == null ? "" : record.groupName);
				dvs.setValue(FORMAT_DIMEN, getFormatFromUrl(record.url));

				mvs.setValue(CACHE_LOOKUP_MEASURE, record.cacheTime);
				mvs.setValue(NET_DISPATCH_MEASURE, record.requestTime);
				// Only successful loads report connect, decode, total, speed and size.
				if (record.errorCode == 0) {
					mvs.setValue(CONNECT_MEASURE, record.downloadTime);
					mvs.setValue(DECODE_MEASURE, record.decodeTime);
					mvs.setValue(TOTAL_TIME_MEASURE, record.cacheTime + record.requestTime + record.downloadTime + record.decodeTime);
					// Integer bytes per millisecond: 50000 bytes in 200 ms gives 250; a zero
					// download time leaves speed at its previous value, normally 0.
					if (record.downloadTime > 0) {
						record.speed = record.size / record.downloadTime;
					}
					mvs.setValue(SPEED_MEASURE, record.speed);// 单位byte/ms
					mvs.setValue(SIZE_MEASURE, record.size);
				}
				AppMonitor.Stat.commit(MODULE_NAME, MONITOR_POINT, dvs, mvs);
			}
			mRecordsMap.remove(record.url);
		}
	}
	
	public static String getFormatFromUrl(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		int currIndex = url.lastIndexOf('.');
		if (currIndex >= 0 && currIndex + 1 != url.length()) {
			String format =  url.substring(currIndex + 1);
			if(format.length() <= 5)
			return format ;
		}
		return "";
	}
	 public static String getHostFromUrl(String url){
	        if(TextUtils.isEmpty(url)){
	            return "";
	        }
	        
	        int pos = 0;
	        
	        if(url.startsWith("//")){
	            pos = 2;
	        }else{
	            pos = url.indexOf("://");
	            if(pos < 0){
	                pos = 0;
	            }else{
	                pos += 3;
	            }
	        }
	        
	        //the host start with url index pos
	        if(pos >= url.length()){
	            return "";
	        }
	        
	        //find the end
	        int pos2 = url.indexOf('/', pos);
	        // With no slash after the host, the host runs to the end of the string.
	        if(pos2<0){
	            pos2 = url.length();
	        }
	        
	        return url.substring(pos, pos2);
	    }
}
