/*
 * Base for remote request handlers. Every instance registers itself by name in a static registry
 * when constructed. Each request runs through optional pre-validation, then preProcess, an
 * optional monitor report, registration under its cancel key, and finally process. Contexts that
 * share a cancel key are tracked in a static map so cancelAllByKey can cancel them together;
 * cancel and the subclasses' completion paths call remoteContextFromMap to drop them. Parameter
 * failures are reported on the callback queue, which defaults to the caller's current queue or the
 * main queue.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.remoteobject.exception.RemoteObjectException;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract  class BaseHandler<I,P,C extends RemoteCallback> implements RemoteHandler<I, P, C> {
	private final String name;
	private Queue callbackQueue;
	private PreValidate preValidate;
	private Monitor monitor;
	
	public void setCallbackQueue(Queue callbackQueue) {
		// Passing null stores the default queue as it resolves at this moment, not each time the
		// getter is called.
		this.callbackQueue = callbackQueue==null?getDefaultCallbackQueue():callbackQueue;
	}

	public Queue getCallbackQueue() {
		// When no queue was set, the default is resolved on every call, so it follows the calling
		// thread's queue.
		return callbackQueue==null?getDefaultCallbackQueue():callbackQueue;
	}
	
	public void setPreValidate(PreValidate preValidate) {
		this.preValidate = preValidate;
	}
	/**
	 * Falls back to the main queue when the calling thread has no dispatch queue.
	 */
	private Queue getDefaultCallbackQueue(){
		Queue currentQueue = DispatchUtil.getCurrentQueue();
		if(currentQueue==null){
			currentQueue = DispatchUtil.getMainQueue();
		}
		return currentQueue;
	}
	public PreValidate getPreValidate() {
		return preValidate;
	}
	
	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}


	/**
	 * Registers under the simple class name, so a second instance of the same class replaces the
	 * first in the registry.
	 */
	protected BaseHandler(){
		this.name = this.getClass().getSimpleName();
		synchronized (BaseHandler.class) {
			if(ALL_HANDLER==null){
				ALL_HANDLER = new ConcurrentHashMap<String,RemoteHandler>();
			}
			ALL_HANDLER.put(this.name, this);
		}
	}
	
	public BaseHandler(String name){
		this.name = name;
		synchronized (BaseHandler.class) {
			if(ALL_HANDLER==null){
				ALL_HANDLER = new ConcurrentHashMap<String,RemoteHandler>();
			}
			ALL_HANDLER.put(this.name, this);
		}
	}
	
	public static Set<RemoteHandler> getAllHandler(){
		// Returns a snapshot, so handlers registered or removed later don't show up in it.
		return Collections.unmodifiableSet(new HashSet<RemoteHandler>(ALL_HANDLER.values()));
	}
	public static RemoteHandler getHandlerByName(String name){
		return ALL_HANDLER.get(name);
	}
	
	public static void removeHandlerByName(String name){
		ALL_HANDLER.remove(name);
	}
	
	public static void removeHandler(BaseHandler handler){
		ALL_HANDLER.remove(handler.name);
	}
	
	private static Map<String,RemoteHandler> ALL_HANDLER = new ConcurrentHashMap<String,RemoteHandler>();
	
	
	/**
	 * Maps each cancel key to its contexts in flight. It is created lazily and guarded by the
	 * class lock, and a key's entry is dropped once its set empties.
	 */
	private static Map<String,Set<RemoteContext>> CONTEXT_MAP;
	
	private void addContextToMap(RemoteContext remoteContext){
		// Records the owning handler so cancelAllByKey can route cancellation back to it; contexts
		// with a null cancel key are not tracked at all.
		remoteContext.internalHandler = this;
		
		String cancelKey = remoteContext.getCancelKey();
		
		if(cancelKey!=null){
			synchronized (BaseHandler.class) {
				if(CONTEXT_MAP==null){
					CONTEXT_MAP = new ConcurrentHashMap<String, Set<RemoteContext>>();
				}
				Set<RemoteContext> remoteContexts = CONTEXT_MAP.get(cancelKey);
				if(remoteContexts ==null){
					remoteContexts = new HashSet<RemoteContext>(2);
					CONTEXT_MAP.put(cancelKey, remoteContexts);
				}
				remoteContexts.add(remoteContext);
			}
			
		}
	}
	
	protected void remoteContextFromMap(RemoteContext remoteContext){
		String cancelKey = remoteContext.getCancelKey();
		
		if(cancelKey!=null){
			synchronized (BaseHandler.class) {
				if(CONTEXT_MAP!=null){
					Set<RemoteContext> remoteContexts = CONTEXT_MAP.get(cancelKey);
					if(remoteContexts!=null){
						remoteContexts.remove(remoteContext);
						if(remoteContexts.isEmpty()){
							CONTEXT_MAP.remove(cancelKey);
						}
					}
				}
			}
		}
		
	}
	
	@Override
	public void cancel(RemoteContext context) {
		remoteContextFromMap(context);
	}
	
	/**
	 * A null or unknown key does nothing. Each context is cancelled through its own handler, so
	 * HttpHandler contexts also abort their operation; the nested remoteContextFromMap re-enters
	 * the class lock, which Java monitors allow.
	 */
	public static void cancelAllByKey(String cancelKey){
		if(cancelKey!=null){
			synchronized (BaseHandler.class) {
				if(CONTEXT_MAP!=null){
					Set<RemoteContext> remoteContexts = CONTEXT_MAP.get(cancelKey);
					if(remoteContexts!=null&&!remoteContexts.isEmpty()){
						// iterate over a copy, cancel() removes the context from the set
						for (RemoteContext remoteContext : new HashSet<RemoteContext>(remoteContexts)) {
							if(remoteContext.internalHandler!=null){
								remoteContext.internalHandler.cancel(remoteContext);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void request(final RemoteContext<I, P, C> remoteContext) {
		// A failed preValidate drops the request with no callback at all, while a failed
		// preProcess reports a parameter error to the callback.
		if(preValidate==null ||preValidate.preValidate(this, remoteContext)){
			
			if( preProcess(remoteContext)){
				
				// Monitor errors are recorded on the context and don't stop the request.
				try {
					if(monitor !=null && getMonitorType() !=null){
						String monitorKey = getMonitorKey(remoteContext);
						if(StringUtil.isNotBlank(monitorKey)){
							monitor.monitor(getMonitorType(), Monitor.State.REQUEST, monitorKey, remoteContext);
						}
					}
				} catch (Exception e) {
					remoteContext.addErrorMessage(e);
				}
				
				// Registered before process, so a cancel issued while or after process runs can
				// find the context.
				addContextToMap(remoteContext);
				
				process(remoteContext);
			}else{
				final C callback = remoteContext.getCallback();
				if(callback!=null){
					// Calls back directly when already on the callback queue, otherwise posts the
					// failure to it.
					if(getCallbackQueue().equals(DispatchUtil.getCurrentQueue())){
						callback.onFailed(remoteContext, null, new RemoteObjectException("Parameter Error!"));
					}else{
						getCallbackQueue().async(new Runnable(){

							@Override
							public void run() {
								callback.onFailed(remoteContext, null, new RemoteObjectException("Parameter Error!"));
							}});
					}
				}
				
			}
		}
	}

	/**
	 * A null or blank key skips the request monitor report.
	 */
	public abstract String getMonitorKey(RemoteContext<I, P, C> remoteContext);
	
	/**
	 * Returning null disables the request monitor report for this handler.
	 */
	public abstract Monitor.Type getMonitorType();
}
