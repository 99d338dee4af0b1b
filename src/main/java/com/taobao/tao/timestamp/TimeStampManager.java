/*
 * Estimates server time from one base pair: a server timestamp and the elapsedRealtime reading
 * taken when it was recorded. The current time is that timestamp plus the monotonic time elapsed
 * since. pullTimeStamp starts an asynchronous request, and its callback replaces the pair on
 * success. timeFlag tracks the request as error, loading or loaded, and registered listeners get
 * onStart when a pull begins and onReceived with the final flag. getCurrentTimeStamp and onCreated
 * start a pull only after an error, and save and restore keep the pair in SharedPreferences.
 */
package com.taobao.tao.timestamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当前服务器时间的同步 TimeStampManager负责请求服务端获取服务端时间戳
 */
public class TimeStampManager {
    public static final String TIMESTAMP_ACTION = "com.taobao.tao.timestamp.action.TIMESTAMP_ACTION";

    public String TAG = "TimeStampManager";
    private long baseTimeElapsed;
    private long baseServerTimeStamp;
    private static final String BASE_TIME_ELAPSE_KEY = "base_time_elapsed";
    private static final String BASE_SERVER_TIMESTAMP_KEY = "base_server_timestamp";
    public static final String TIMESTAMP_SP_NAME = "timestamp_difference";
    private GetTimeStampRequest request;
    private ApiProxy apiProxy;
    private ApiID apiID;
    /**
     * Starting at the error state means the first getCurrentTimeStamp or onCreated call starts a
     * pull.
     */
    private int timeFlag=TIME_FLAG_ERROR;//=-1 获取错误,下次获取时间的时候重新访问服务器 =0 正在获取 =1 获取成功 
    public static final int TIME_FLAG_ERROR=-1;
    public static final int TIME_FLAG_LOADING=0;
    public static final int TIME_FLAG_LOADED=1;
    
    private List<TimeStampStateListener> callbacks;

    /**
     * The holder class is initialized on the first instance() call, so the shared instance is
     * built lazily.
     */
    private static class SingletonHolder {
        private static TimeStampManager instance = new TimeStampManager();
    }

    public TimeStampManager() {
    	
    	// Until a server answer or a restore replaces it, the base pair is the device wall clock
    	// at construction, so estimates equal local time.
    	this.baseTimeElapsed = SystemClock.elapsedRealtime();
        this.baseServerTimeStamp = new Date().getTime();
        
        request = new GetTimeStampRequest();
        apiProxy = null;
        apiID = null;
        
        callbacks = new ArrayList<TimeStampStateListener>();
    }

    public static TimeStampManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * 请求服务器获取时间戳
     */
    public boolean pullTimeStamp(boolean isForce) {
    	boolean couldPull = false;
        // A pull that is already loading is left alone unless isForce is set, in which case the
        // pending call is cancelled and a new one starts.
        if (timeFlag == TimeStampManager.TIME_FLAG_LOADING) {
            if (isForce) {
                if (apiID != null && apiProxy != null) {
                    apiProxy.cancelApiCall(apiID);
                    TaoLog.Logd(TAG, "get time stamp has been canceled");
                }
            }else{
            	return couldPull;
            }
        }
        // The flag is set before onStart runs, so listeners that read getTimeStampState see the
        // loading state.
        timeFlag = TimeStampManager.TIME_FLAG_LOADING;
        for(TimeStampStateListener listener : callbacks){
            listener.onStart();
        }
        // Each pull gets a new proxy, and its apiID is kept so that onStop or a forced pull can
        // cancel it.
        apiProxy = new ApiProxy(null);
        apiID = apiProxy.asyncApiCall(request, GetTimeStampResponse.class, new MultiTaskAsyncDataListener() {

            @Override
            public void onProgress(Object apicontext, String msgCode, int total, int count) {
                timeFlag=TimeStampManager.TIME_FLAG_LOADING;
            }

            @Override
            public void onDataArrive(Object apicontext, ApiResult res) {
                // Presetting error means a null result, an API failure or any exception below all
                // end with listeners receiving -1.
                timeFlag =TimeStampManager.TIME_FLAG_ERROR;
                if(res!=null&&res.isApiSuccess()){
                    try {
                        GetTimeStampResponse response = ((GetTimeStampResponse) res.data);

                        GetTimeStampData data = response.getData();
                        String t = data.getT();
                        // A null data object or a non-numeric t throws here and is caught below.
                        // The value is used as milliseconds, the same unit as Date.getTime().
                        long newTimeStamp = Long.parseLong(t);
                        updateTimeStamp(newTimeStamp);
                        timeFlag=TIME_FLAG_LOADED;
                        for(TimeStampStateListener listener : callbacks){
                            listener.onReceived(timeFlag);
                        }
                        TaoLog.Logd(TAG, "get service time stamp success ,t:"+t);
                        // Returning here skips the failure loop, so listeners get onReceived only
                        // once for each arrival.
                        return;
                    }catch(Exception e) {
                        timeFlag=TimeStampManager.TIME_FLAG_ERROR;
                    }
                }
                for(TimeStampStateListener listener : callbacks){
                    listener.onReceived(timeFlag);
                }
            }
        });
        TaoLog.Logd(TAG, "start pull time stamp from server");
        couldPull = true; 
        
        return couldPull;
    }
    
    /**
     * Only the error state causes a pull, so once a pull has succeeded or a restore has worked, no
     * pull starts automatically.
     */
    public boolean pullTimeStampIfNeeded(){
        if(timeFlag ==TimeStampManager.TIME_FLAG_ERROR){
            return pullTimeStamp(false);
        }else{
            return false;
        }
    }

    /**
     * 用新的服务端时间戳更新本地基准时间
     */
    private void updateTimeStamp(long newTimeStamp) {

    	 // elapsedRealtime is read when the answer arrives, so the offset is measured from then
    	 // and is not changed by wall-clock adjustments.
    	 this.baseTimeElapsed = SystemClock.elapsedRealtime();
         this.baseServerTimeStamp = newTimeStamp;
         
        TaoLog.Logd(TAG, "update baseServerTimeStamp: " + baseServerTimeStamp + " | update baseTimeElapsed: " + baseTimeElapsed);
    }

    public long getCurrentTimeStamp() {
        // For example, with a base server time of 1,000,000, a base elapsed of 5,000 and a current
        // elapsed of 8,000, the result is 1,003,000. The value is computed before the pull is
        // triggered, so it always uses the current base.
        long rt = baseServerTimeStamp + SystemClock.elapsedRealtime() - baseTimeElapsed;
        
        pullTimeStampIfNeeded();
        return rt;
    }
    
    public int getTimeStampState(){
        return timeFlag;
    }
    
    public void addTimeStampStateListener(TimeStampStateListener listener){
        // The contains check relies on equals, so an equal listener is registered only once.
        if(!callbacks.contains(listener)){
            callbacks.add(listener);
        }
    }
    
    public void removeTimeStampListener(TimeStampStateListener listener){
        callbacks.remove(listener);
    }

    public void save(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(TIMESTAMP_SP_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(BASE_TIME_ELAPSE_KEY, baseTimeElapsed);
        editor.putLong(BASE_SERVER_TIMESTAMP_KEY, baseServerTimeStamp);
        editor.commit();
    }

    public void restore(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TIMESTAMP_SP_NAME, 0);
        
        // The -1 defaults make a missing key fail the positive check below.
        long time = sp.getLong(BASE_TIME_ELAPSE_KEY, -1);
        long stamp = sp.getLong(BASE_SERVER_TIMESTAMP_KEY, -1);
        // Both values must be positive, and the saved elapsed base must not lie ahead of the
        // monotonic clock (it restarts on reboot). Otherwise the current bases are kept. A
        // successful restore marks the time as loaded, so no pull follows.
        if(time>0&&stamp>0&&time<=SystemClock.elapsedRealtime()){
            baseTimeElapsed = time;
            baseServerTimeStamp = stamp;
            timeFlag=TimeStampManager.TIME_FLAG_LOADED;
        }
    }

    public void onCreated() {
        pullTimeStampIfNeeded();
    }

    public void onStop() {
        // A cancel is attempted only while a request is loading.
        if(timeFlag == TimeStampManager.TIME_FLAG_LOADING){
            if(apiID!=null&&apiProxy!=null){
                apiProxy.cancelApiCall(apiID);
            }
        }
    }
}
