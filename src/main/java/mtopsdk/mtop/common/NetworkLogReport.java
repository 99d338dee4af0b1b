/*
 * Sends sampled exception reports. reportNetworkInfo decides whether to report and hands the work
 * to the SDK thread pool. reportLogInfo then gathers network information asynchronously, logs it,
 * and uploads a log file tagged with app and SDK details and the exception type and message. The
 * static counter caps reports at three, but it only grows inside the network callback, so calls
 * made before earlier callbacks finish still pass the check.
 */
package mtopsdk.mtop.common;

import anetwork.channel.NetworkInfo;

import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class NetworkLogReport {
	
	
	private static final String TAG = NetworkLogReport.class.getSimpleName();
	private static int mCallNumber = 0;
	private static final int mMaxCallNumber = 3;
	private static boolean isTlogUploadSwitchOpen = true; 
	private static int mTlogUploadThreshold = 5;// 默认值为5;
	
	
	public static void reportNetworkInfo(String exceptiontype,String exceptionmsg){
		if (mCallNumber < mMaxCallNumber) {
			
			// Both settings are reread on every call and kept in static fields, so the error
			// message in reportLogInfo can show the values last used.
			isTlogUploadSwitchOpen = SwitchConfig.getInstance().isGlobalTlogUploadSwitchOpen();
			mTlogUploadThreshold = RemoteConfig.getInstance().tlogUploadThreshold;
			
			// isTlogUploadSwitchOpen 为 false，或 mTlogUploadThreshold 不大于随机值时，跳过本次上传;
			if (isTlogUploadSwitchOpen && mTlogUploadThreshold > (int)(Math.random() * 100)) { 
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						reportLogInfo(exceptiontype, exceptionmsg);
					}
				};
				MtopSDKThreadPoolExecutorFactory.submit(runnable);
			}
		}
	}
	
	
	private static void reportLogInfo(final String exceptiontype,final String exceptionmsg){
		NetworkInfo.getNetworkInfo(SDKConfig.getInstance().getGlobalContext(), new NetworkInfo.NetworkInfoListener() {
			
			@Override
			public void onFinished(String reportStr) {
				try{
					Map<String, Object> requestTraceInfo = new HashMap<String, Object>();
					requestTraceInfo.put("type", "EXCEPTION");
					requestTraceInfo.put("appkey", SDKConfig.getInstance().getGlobalAppKey());
					requestTraceInfo.put("version", SDKConfig.getInstance().getGlobalAppVersion());
					requestTraceInfo.put("utdid", SDKConfig.getInstance().getGlobalUtdid());
					requestTraceInfo.put("sdkName", "mtop");
					requestTraceInfo.put("sdkVersion", "1.5.6.16");
					requestTraceInfo.put("exceptionType", exceptiontype);
					requestTraceInfo.put("exceptionMsg", exceptionmsg);
					TBSdkLog.e(TAG, reportStr);
					// Counted before the upload, so an upload that throws still uses up one of the
					// three reports.
					mCallNumber++;
					TLogFileUploader.uploadLogFile(SDKConfig.getInstance().getGlobalContext(), requestTraceInfo);
				}catch (Exception e){
					StringBuilder sb = new StringBuilder();
					sb.append("[reportNetworkInfo]parse uploadLogFile error,isTlogUploadSwitchOpen=").append(isTlogUploadSwitchOpen).append(",mTlogUploadThreshold=").append(mTlogUploadThreshold);
					TBSdkLog.e(TAG, sb.toString());
				}
			}
		});
	}
	
}
