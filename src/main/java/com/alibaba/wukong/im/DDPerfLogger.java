/*
 * Aggregates performance samples in memory and writes them as single-line records to the per-user
 * CategoryLogger named "_perflog_" plus PerfLogger.uid. recordValue and recordArgValue add into
 * two maps, each guarded by its own monitor, and write a map out when it reaches a size limit;
 * otherwise they arm a one-minute main-thread message whose handler flushes both maps on a worker
 * thread. The measure and report methods skip aggregation and write one line at once. A crash
 * handler registered in the constructor flushes pending data and the logger's buffers, and the
 * static PerfLogger fields supply foreground state and network type at write time.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DDPerfLogger implements Handler.Callback {
	/**
	 * Keyed "module:function"; each PerfLogItem holds the summed ge and the sample count, which
	 * are divided when the line is written.
	 */
	private final HashMap<String, PerfLogItem> simpleItems = new HashMap<String, PerfLogItem>();
	/**
	 * Outer key "module:method", inner key the error code, so each code of one method is counted
	 * separately.
	 */
	private final HashMap<String, HashMap<String , PerfLogItem>> argItems = new HashMap<String , HashMap<String , PerfLogItem>>();
	/**
	 * SimpleDateFormat keeps mutable state, which is why buildLog formats under this object's
	 * lock.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static DDPerfLogger sInstance;
	/**
	 * The callback is this object, so message 6531 posted here reaches handleMessage on the main
	 * thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
	
	public static synchronized DDPerfLogger getInstance() {
		if (sInstance == null) {
			sInstance = new DDPerfLogger();
		}
		return sInstance;
	}
	
	private DDPerfLogger() {
		// Without a crash monitor artifact, pending samples are not flushed when the process
		// crashes.
		CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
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
							// The maps are flushed first so their lines reach the logger before
							// its buffers are written out.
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
		// Null or empty names are dropped without any record.
		if (TextUtils.isEmpty(module) || TextUtils.isEmpty(functionName)) {
			return;
		}
		String key = module + ":" + functionName;
		synchronized (simpleItems) {
			PerfLogItem item = simpleItems.get(key);
			if (item == null) {
				// A new item is not in the map yet, so the put below is required; for an existing
				// one the put just re-stores the same object.
				item = new PerfLogItem();
			}
			// Example: samples 10, 20 and 30 for key "im:send" leave ge 60 and count 3, written as
			// an average of 20.0 with count 3.
			item.ge += ge;
			item.count += 1;

			simpleItems.put(key, item);
			
			// The limit counts distinct keys, not samples: at 100 keys every entry is written and
			// the map is emptied at once.
			if (simpleItems.size() >= 100) {
				for (Iterator<Entry<String, PerfLogItem>> iter = simpleItems.entrySet().iterator(); iter.hasNext(); ) {
					Entry<String, PerfLogItem> entry = iter.next();
					String keyPair[] = entry.getKey().split(":");
					PerfLogItem pli = entry.getValue();
					String log = buildLog(keyPair[0], keyPair[1], PerfLogger.isForeground, PerfLogger.netType, null, null, pli.ge/pli.count, pli.count);
					CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
	        		logger.appendLog(log, 0);
				}
				simpleItems.clear();
			} else {
				// Arming only when no 6531 message is queued keeps the first deadline, so later
				// samples do not push the flush back.
				if (!mMainHandler.hasMessages(6531)) {
					mMainHandler.sendEmptyMessageDelayed(6531, 60000);
				}
			}
		}
	}
	
	public void recordArgValue(String module, String methodName,  String errorCode, double ge) {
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
			
			// Here the limit is 10 distinct error codes of one module:method; only that inner map
			// is written and emptied, and the outer entry stays for reuse.
			if (hashMap.size() >= 10) {
				for (Iterator<Entry<String, PerfLogItem>> iterator = hashMap.entrySet().iterator(); iterator.hasNext();) {
					Entry<String, PerfLogItem> entry = iterator.next();
					PerfLogItem pli = entry.getValue();
					// The error code fills the measure field, and the value is again the average
					// ge.
					String log = buildLog(module, methodName, PerfLogger.isForeground,PerfLogger.netType, entry.getKey(), null, pli.ge/pli.count, pli.count);
					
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
		// No aggregation and no empty-name check: count is 1 and the measure map becomes the JSON
		// parameter field.
		String log = buildLog(module, functionName, PerfLogger.isForeground, PerfLogger.netType, null, measure, ge, 1);
		CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
		logger.appendLog(log, 0);
	}
	
	
	
	public void reportArgValue(String module, String methodName, boolean isForeground, String netType, String value, double ge) {
		// Written at once, using the state the caller supplies instead of the shared PerfLogger
		// fields.
		String log = buildLog(module, methodName, isForeground, netType, value, null, ge, 1);
		CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
		logger.appendLog(log, 0);
	}
	
	public void reportMeasures(String module, String methodName, boolean isForeground, String netType, Map<String, String> hash, double ge) {
		// Like reportArgValue, but the map becomes the JSON parameter field and the measure field
		// stays empty.
		String log = buildLog(module, methodName, isForeground, netType, null, hash, ge, 1);
		CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
		logger.appendLog(log, 0);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The flush is moved off the main thread into the "_perflog_" thread group; true is
		// returned for every message.
		if(msg.what == 6531){
			com.alibaba.doraemon.threadpool.Thread executor = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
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
		
		// A null measure becomes empty so the field count stays fixed; a null hash likewise leaves
		// the JSON field empty.
		if (measure == null) {
			measure = "";
		}
		
		String paraMap = "";
		
		if (hash != null) {
			paraMap = CommonUtils.map2JSONString(hash);
		}
		String timestamp;
		synchronized (dateFormat) {
			timestamp = dateFormat.format(new Date());
		}
		// fields are separated by the 0x01 control character
		DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
		// Field order: constant 65503, timestamp, module, method, foreground flag, network type,
		// measure, JSON parameters, value, count, then a newline. Example: module "im", method
		// "send", no measure or map, value 20.0 and count 3 give empty seventh and eighth fields
		// between the network type and 20.0.
		sb.append("").append(65503).append('\1')
		.append(timestamp).append('\1')
		.append(module).append('\1')
		.append(methodName).append('\1')
		.append(isForeground).append('\1')
		.append(netType).append('\1')
		.append(measure).append('\1')
		.append(paraMap).append('\1')
		.append(ge).append('\1')
		.append(ec).append("\n");
		
		String log = sb.toString();
		return log;
		
	}
	
	/**
	 * Writes every pending item stamped with the given foreground flag and network type, which may
	 * differ from the state when the samples were recorded. The two maps are locked one after
	 * another, never together.
	 */
	public void flush(boolean isForeground, String netType) {
		synchronized (simpleItems) {
			if (simpleItems.size() > 0) {
				for (Iterator<Entry<String, PerfLogItem>> iter = simpleItems.entrySet().iterator(); iter.hasNext(); ) {
					Entry<String, PerfLogItem> entry = iter.next();
					String keyPair[] = entry.getKey().split(":");
					PerfLogItem pli = entry.getValue();
					String log = buildLog(keyPair[0], keyPair[1], isForeground, netType, null, null, pli.ge/pli.count, pli.count);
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
						// Recovers module and method from the outer key; each inner entry's key is
						// the error code.
						String keyPair[] = entry.getKey().split(":");
						for (Iterator<Entry<String, PerfLogItem>> iter = map.entrySet().iterator(); iter.hasNext();) {
							Entry<String, PerfLogItem> entry_ = iter.next();
							String value = entry_.getKey();
							PerfLogItem pli = entry_.getValue();
							String log = buildLog(keyPair[0], keyPair[1], isForeground, netType, value, null, pli.ge/pli.count, pli.count);
							
							CategoryLogger logger = CategoryLogger.getLogger("_perflog_" + PerfLogger.uid);
							logger.appendLog(log, 0);
						}
						map.clear();
					}
				}
				// The inner maps were emptied above; clearing the outer map drops their keys too.
				argItems.clear();
			}
		}
	}
	
}
