/*
 * Collects performance samples and writes them as lines to the CategoryLogger named "_perflog_"
 * plus PerfLogger.uid, keeping running totals of value and count per module:function and per error
 * code. A map is written out when it reaches its size limit; otherwise a one-minute message to the
 * main-thread Handler triggers handleMessage, which runs flush on a worker thread. The measure and
 * report methods write one line immediately. Lines carry the summed value rather than an average,
 * and a crash handler flushes everything before the logger's buffers are written.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PerfLogger3 implements Handler.Callback {
	/**
	 * Maps "module:function" to a PerfLogItem whose ge is a running total and whose count is the
	 * number of samples.
	 */
	private final HashMap<String, PerfLogItem> simpleItems = new HashMap<String, PerfLogItem>();
	/**
	 * Two levels, "module:method" and then error code; each level is cleared separately when
	 * written.
	 */
	private final HashMap<String, HashMap<String , PerfLogItem>> argItems = new HashMap<String , HashMap<String , PerfLogItem>>();
	/**
	 * Shared formatter; buildLog locks it because SimpleDateFormat keeps mutable state.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static PerfLogger3 sInstance;
	/**
	 * Delivers message 6531 to handleMessage on the main looper.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
	
	public static synchronized PerfLogger3 getInstance() {
		if (sInstance == null) {
			sInstance = new PerfLogger3();
		}
		return sInstance;
	}
	
	private PerfLogger3() {
		CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
		// Without a crash monitor, no flush happens when the process crashes.
		if(crashMonitor!=null){
			crashMonitor.registerCrashHandler(new CrashHandler() {
				
				@Override
				public void onCaughtCrash(Thread thread, Throwable throwable) {
					com.alibaba.doraemon.threadpool.Thread executor = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
					executor.addThread2Group("PERFLOG");
					executor.setGroupConcurrents(1);
					executor.start(new Runnable() {
						
						@Override
						public void run() {
							// Pending totals are appended before flushBuffers so they are included
							// in what gets written out.
							flush(PerfLogger.isForeground, PerfLogger.netType);
							CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
							logger.flushBuffers();
						}
					});
				}
			});
		}
	}
	
	public void recordValue(String module, String functionName, double ge) {
		if (TextUtils.isEmpty(module) || TextUtils.isEmpty(functionName)) {
			return;
		}
		// The colon joins the two names, and flush later splits on it to rebuild them.
		String key = module + ":" + functionName;
		synchronized (simpleItems) {
			PerfLogItem item = simpleItems.get(key);
			if (item == null) {
				item = new PerfLogItem();
			}
			// Example: values 5 and 7 for "im:sync" give ge 12 and count 2, and the line carries
			// 12.0, not 6.0.
			item.ge += ge;
			item.count += 1;

			simpleItems.put(key, item);
			
			// Reached when 100 distinct keys exist; all are written with the current PerfLogger
			// state and the map is emptied.
			if (simpleItems.size() >= 100) {
				for (Iterator<Entry<String, PerfLogItem>> iter = simpleItems.entrySet().iterator(); iter.hasNext(); ) {
					Entry<String, PerfLogItem> entry = iter.next();
					String keyPair[] = entry.getKey().split(":");
					PerfLogItem pli = entry.getValue();
					String log = buildLog(keyPair[0], keyPair[1], PerfLogger.isForeground, PerfLogger.netType, null, null, pli.ge, pli.count);
					CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
	        		logger.appendLog(log, 0);
				}
				simpleItems.clear();
			} else {
				// The timer is armed only when no 6531 message is queued, so its deadline is set
				// by the earliest pending sample.
				if (!mMainHandler.hasMessages(6531)) {
					mMainHandler.sendEmptyMessageDelayed(6531, 60000);
				}
			}
		}
	}
	
	public void recordArgValue(String module, String methodName,  String errorCode, double ge) {
		// A blank error code is dropped, since it serves as the inner map key and the measure
		// field.
		if (TextUtils.isEmpty(module) || TextUtils.isEmpty(methodName) || TextUtils.isEmpty(errorCode)) {
			return;
		}
		String key = module + ":" + methodName;
		synchronized (argItems) {
			 HashMap<String, PerfLogItem> hashMap = argItems.get(key);
			 if (hashMap == null) {
				 hashMap = new HashMap<String, PerfLogItem>();
				 argItems.put(key, hashMap);
			 }
				 
			PerfLogItem item = hashMap.get(errorCode);
			if (item == null) {
				item = new PerfLogItem();
			}
			item.ge += ge;
			item.count += 1;
			hashMap.put(errorCode, item);
			
			// Counts distinct error codes for this one method; at 10, only this inner map is
			// written and emptied.
			if (hashMap.size() >= 10) {
				for (Iterator<Entry<String, PerfLogItem>> iterator = hashMap.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, PerfLogItem> entry = iterator.next();
					PerfLogItem pli = entry.getValue();
					String log = buildLog(module, methodName, PerfLogger.isForeground,PerfLogger.netType, entry.getKey(), null, pli.ge, pli.count);
					
					CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
					logger.appendLog(log, 0);
				}
				hashMap.clear();
			} else {
				if (!mMainHandler.hasMessages(6531)) {
					mMainHandler.sendEmptyMessageDelayed(6531, 60000);
				}
			}
			
		}
	}
	
	/**
	 * 通用日志中的hashmap 序列化成json即可
	 */
	public void recordMeasures(String module, String functionName, Map<String, String> measure, double ge) {
		// Unaggregated: ec is 1 and buildLog serializes the map to JSON.
		String log = buildLog(module, functionName, PerfLogger.isForeground, PerfLogger.netType, null, measure, ge, 1);
		CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
		logger.appendLog(log, 0);
	}
	
	public void reportArgValue(String module, String methodName, boolean isForeground, String netType, String value, double ge) {
		// Uses the caller's foreground flag and network type instead of the PerfLogger fields.
		String log = buildLog(module, methodName, isForeground, netType, value, null, ge, 1);
		CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
		logger.appendLog(log, 0);
	}
	
	public void reportMeasures(String module, String monitorPoint, boolean isForeground, String netType, Map<String, String> hash, double ge) {
		// The monitorPoint argument fills the method field.
		String log = buildLog(module, monitorPoint, isForeground, netType, null, hash, ge, 1);
		CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
		logger.appendLog(log, 0);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 6531){
			com.alibaba.doraemon.threadpool.Thread executor = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
			// The flush runs in the "_perflog_" thread group while the main thread only schedules
			// it; every message is reported as handled.
			executor.addThread2Group("_perflog_");
			executor.start(new Runnable() {
				
				@Override
				public void run() {
					flush(PerfLogger.isForeground, PerfLogger.netType);
					
				}
			});
		}
		
		return true;
	}

	private String buildLog(String module, String methodName, boolean isForeground, String netType, String measure, Map<String, String> hash, double ge, int ec){
		
		if (measure == null) {
			measure = "";
		}
		
		String paraMap = "";
		// First of ten fields separated by 0x01, written as is, followed by timestamp, module,
		// method, foreground flag, network type, measure, JSON parameters, total value and count,
		// then a newline; a missing measure or map leaves its field empty rather than removing it.
		int type = 65502;
		if (hash != null) {
			paraMap = CommonUtils.map2JSONString(hash);
		}
		String time;
		synchronized (dateFormat) {
			time = dateFormat.format(new Date());
		}
		// fields are separated by the 0x01 control character
		String log = new StringBuilder("").append(type).append('\1')
		.append(time).append('\1')
		.append(module).append('\1')
		.append(methodName).append('\1')
		.append(isForeground).append('\1')
		.append(netType).append('\1')
		.append(measure).append('\1')
		.append(paraMap).append('\1')
		.append(ge).append('\1')
		.append(ec).append("\n").toString();
		return log;
		
	}
	
	/**
	 * Drains both maps using the foreground flag and network type given by the caller, taking each
	 * map's lock in turn.
	 */
	public void flush(boolean isForeground, String netType) {
		synchronized (simpleItems) {
			if (simpleItems.size() > 0) {
				for (Iterator<Entry<String, PerfLogItem>> iter = simpleItems.entrySet().iterator(); iter.hasNext(); ) {
					Entry<String, PerfLogItem> entry = iter.next();
					String keyPair[] = entry.getKey().split(":");
					PerfLogItem pli = entry.getValue();
					String log = buildLog(keyPair[0], keyPair[1], isForeground, netType, null, null, pli.ge, pli.count);
					CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
	        		logger.appendLog(log, 0);
				}
				simpleItems.clear();
			}
		}
		synchronized (argItems) {
			if (argItems.size() > 0) {
				for (Iterator<Entry<String, HashMap<String, PerfLogItem>>> iterator = argItems.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, HashMap<String, PerfLogItem>> entry = iterator.next();
					HashMap<String, PerfLogItem> map = entry.getValue();
					if (map.size() > 0) {
						String keyPair[] = entry.getKey().split(":");
						for (Iterator<Entry<String, PerfLogItem>> iter = map.entrySet().iterator(); iter.hasNext();) {
							Entry<String, PerfLogItem> entry_ = iter.next();
							String value = entry_.getKey();
							PerfLogItem pli = entry_.getValue();
							// The inner key, an error code, is written in the measure field.
							String log = buildLog(keyPair[0], keyPair[1], isForeground, netType, value, null, pli.ge, pli.count);
							
							CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
							logger.appendLog(log, 0);
						}
						map.clear();
					}
				}
				// Runs after each inner map was cleared, leaving both levels empty.
				argItems.clear();
			}
		}
	}
	
}
