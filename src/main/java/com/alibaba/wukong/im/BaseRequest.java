/*
 * Builds a request, runs it through a fixed chain of stages and delivers the result to a
 * ResponseReceiver. The stages are Composing, Waiting, Triggered, Started, RequestFinsh and
 * Completed. start() enqueues the request with the scheduler, which then calls trigger, fetch and
 * complete with a Thread for each stage. Each stage method stores its thread, then starts its
 * runnable unless the request is canceled or paused, so resume() can replay a held stage with the
 * same thread. URL, params and body live in a CacheableRequest, whose error and transfer callbacks
 * wrap results into a Response and pass it to the scheduler through onResponse. Group membership
 * can pause the request, resume it or cancel it.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.RequestStatisticsListener;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.threadpool.Thread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseRequest implements Request {

	/**
	 * Shared by every request and guarded by locking the list itself in register, unregister and
	 * the three notify methods.
	 */
	static List<RequestStatisticsListener> statisticsListeners = new ArrayList<RequestStatisticsListener>();

	/**
	 * Order matters: cancelGroupRequest, pauseGroupRequset and resumeGroupRequest act on the last
	 * name added.
	 */
	private List<String> groups = new ArrayList<String>();
	private Priority priority;
	private final SparseArray<Object> tags = new SparseArray<Object>();

	private RequestState state = RequestState.Composing;

	protected Response response = null;

	private boolean canceled;
	
	/**
	 * Holds URL, params, body, cache settings and the transport callbacks; it links back to this
	 * request through setParentRequest.
	 */
	private CacheableRequest requestData = null;

	private ResponseReceiver responseReceiver = null;
	
	private boolean paused = false;
	
	private boolean bound = false;

	private boolean hugeDownload = false;
	
	private boolean readCacheOnly = false;

	/**
	 * Each stage thread is kept so that cancel() can cancel it and resume() can restart its stage.
	 */
	private Thread prepareThread;

	private Thread triggerThread;

	private Thread fetchThread;

	private Thread completeThread;

	/**
	 * Created lazily on the first pause; it holds only names that are also in groups.
	 */
	private List<String> pausedGroups;

	enum RequestState {
		Composing, Waiting, Triggered, Started, RequestFinsh, Completed
	}
	
	/**
	 * An error becomes a Response whose isSuccess() is false, and a transfer becomes one whose
	 * isSuccess() is true; both end in onResponse.
	 */
	public BaseRequest(){
		requestData = new CacheableRequest();
		requestData.setParentRequest(this);
		requestData.setErrorCallback(new ImResult.ErrorCallback() {
			
			@Override
			public void onError(final ImError error) {
				Response res = new Response() {
					
					@Override
					public boolean isSuccess() {
						return false;
					}

					@Override
					public String getErrorDescription() {
						return error.getLocalizedMessage();
					}

					@Override
					public int getStatusCode() {
						// Status code is 0 when the error carries no HTTP result.
						return error.httpResult == null ? 0 : error.httpResult.statusCode;
					}

					@Override
					public Map<String,String> getResponseHeaders() {
						
						return null;
					}

					@Override
					public String getResponseHeader(String name) {
						return null;
					}

					@Override
					public RequestInputStream getResponseBody() {
						return null;
					}

					@Override
					public long dataLength() {
						return 0;
					}
				};
				onResponse(res);
			}
		});
		requestData.setTransferListener(new ImResult.TransferListener<RequestInputStream>() {
			
			@Override
			public void onResponse(final int statusCode,  final RequestInputStream response, final long length, final Map<String, String> headers) {
				Response res = new Response() {
					
					@Override
					public boolean isSuccess() {
						return true;
					}

					@Override
					public String getErrorDescription() {
						return null;
					}

					@Override
					public int getStatusCode() {
						return statusCode;
					}

					@Override
					public Map<String,String> getResponseHeaders() {
						return headers;
					}

					@Override
					public String getResponseHeader(String name) {
						return headers != null && headers.containsKey(name) ? headers.get(name) : null;
					}

					@Override
					public RequestInputStream getResponseBody() {
						return response;
					}

					@Override
					public long dataLength() {
						return length;
					}
				};
				BaseRequest.this.onResponse(res);
			}
			
			@Override
			public void onProgress(long totalSize, long downloadSize) {
				if(responseReceiver != null){
					responseReceiver.onProgressChange(BaseRequest.this, totalSize, downloadSize);
				}
			}
		});
	}

	@Override
	public synchronized void start() {
		// Acts only in Composing, so repeated calls do nothing. The request is enqueued before the
		// URL check, so an empty URL still enqueues it, posts an error, skips onRequestStarted and
		// leaves the state at Composing.
		if(state == RequestState.Composing){
			RequestManager.getInstance(null).getRequestScheduler().enqueue(BaseRequest.this);
			if(TextUtils.isEmpty(requestData.getUrl())){
				RequestManager.getInstance(null).getMemoryCache().postError(requestData,new ImError("request url is null !"));
				return;
			}
			if(responseReceiver != null){
				responseReceiver.onRequestStarted(BaseRequest.this);
			}
			state = RequestState.Waiting;
		}
	}

	protected synchronized void setPrepareThread(Thread thread){
		this.prepareThread = thread;
	}

	protected synchronized void fetch(Thread thread){
		// The thread is stored before the pause check so that resume() from Triggered can call
		// fetch again with it. A paused but bound request still proceeds.
		this.fetchThread = thread;
		if (canceled || (paused && !bound)) {
			return;
		}
		fetchThread.start(new Runnable() {
			@Override
			public void run() {
				RequestManager volley = RequestManager.getInstance(null);
				String url = requestData.getUrl();
				if(!TextUtils.isEmpty(url)){
					String tmp = url.toLowerCase();
					if(tmp.startsWith("http://") || tmp.startsWith("https://")){
						Network network = volley.getNetwork();
						NetworkDispatcher d = new NetworkDispatcher(requestData, BaseRequest.this, network, volley.getRequestCache(),volley.getMemoryCache());
						d.run();
					}else if(tmp.startsWith("file://") || tmp.startsWith("/")){
						LocalFileTask localFileTask = new LocalFileTask(requestData,volley.getMemoryCache());
						localFileTask.run();
					}else{
						volley.getMemoryCache().postError(requestData,new ImError("scheme is not support !"));
					}
					return;
				}
				volley.getMemoryCache().postError(requestData,new ImError("request url is null !"));
			}
		});
		
		// The state changes as soon as the runnable is handed over, not when the fetch ends.
		state = RequestState.Started;
	}

	protected synchronized void trigger(Thread thread){
		this.triggerThread = thread;
		if(canceled || (paused && !bound)){
			return;
		}
		// On the trigger thread, control passes back to the scheduler, which decides when to call
		// fetch.
		triggerThread.start(new Runnable() {
			@Override
			public void run() {
				RequestManager.getInstance(null).getRequestScheduler().dispatchFetch(BaseRequest.this);
			}
		});
		state = RequestState.Triggered;
	}

	protected void deliverResponse(Thread thread,Response response) {
		this.response = response;
		complete(thread);
	}

	/**
	 * Unlike trigger and fetch, a paused request is held here even when bound. The stored thread
	 * lets resume() from RequestFinsh replay this stage.
	 */
	protected synchronized void complete(Thread thread){
		this.completeThread = thread;
		if(paused || canceled){
			return;
		}
		completeThread.start(new Runnable() {
			@Override
			public void run() {
				RequestManager instance = RequestManager.getInstance(null);
				// The receiver runs through the memory cache's poster, and the body is closed
				// right after it, so onRequestFinsh must read the body before it returns.
				instance.getMemoryCache().postRunnable(requestData, new Runnable() {
					
					@Override
					public void run() {
						// Cancellation is checked again because it may happen between posting and
						// running.
						if(responseReceiver != null&& !isCanceled()){
							responseReceiver.onRequestFinsh(BaseRequest.this, response);
						}
						if(response != null){
							RequestInputStream responseBody = response.getResponseBody();
							if(responseBody != null){
								try {
									responseBody.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				// scheduler.finish is called right after posting, without waiting for the posted
				// runnable to run.
				instance.getRequestScheduler().finish(BaseRequest.this);
			}
		});
		state = RequestState.Completed;
	}

	/**
	 * Binding resumes a paused request at once. While bound, trigger and fetch ignore the pause.
	 */
	protected void setBound(boolean bound){
		this.bound = bound;
		if(bound){
			resume();
		}
	}

	/**
	 * Called from the transport callbacks. It records the result and lets the scheduler continue
	 * the chain.
	 */
	private void onResponse(Response response) {
		state = RequestState.RequestFinsh;
		this.response = response;
		RequestManager instance = RequestManager.getInstance(null);
		IScheduler scheduler = instance.getRequestScheduler();
		scheduler.onResponseReady(this);
	}

	@Override
	public synchronized boolean cancel(boolean mayInterrupt) {
		if (!canceled) {
			canceled = true;
			if(prepareThread != null){
				prepareThread.cancel(mayInterrupt);
			}
			if(triggerThread != null){
				triggerThread.cancel(mayInterrupt);
			}
			if(completeThread != null){
				completeThread.cancel(mayInterrupt);
			}
			if(fetchThread != null){
				fetchThread.cancel(mayInterrupt);
			}
			RequestManager instance = RequestManager.getInstance(null);
			IScheduler scheduler = instance.getRequestScheduler();
			scheduler.onCanceled(this);
			if(mayInterrupt){
				requestData.cancel();
			}
		}
		return true;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public Request setRequestUrl(String url){
		requestData.setUrl(url);
		return this;
	}

	@Override
	public Request setRequestParam(String name, String value) {
		requestData.addParam(name, value);
		return this;
	}

	@Override
	public Request setRequestParams(Map<String, String> params) {
		requestData.addParams(params);
		return this;
	}

	@Override
	public Request setRequestBody(byte[] body) {
		requestData.setBody(body);
		return this;
	}

	@Override
	public Request setRequestPolicy(RetryPolicy policy) {
		requestData.setRetryPolicy(policy);
		return this;
	}

	@Override
	public boolean isCacheable() {
		return requestData.isCacheable();
	}
	
	@Override
	public Request setCacheable(boolean cacheable) {
		requestData.setCacheable(cacheable);
		return this;
	}

	@Override
	public Request setPriority(Priority prority) {
		priority = prority;
		return this;
	}

	@Override
	public Request setTag(int key, Object tag) {
		tags.put(key, tag);
		return this;
	}

	@Override
	public Object getTag(int key) {
		// Returns null for a key that was never set.
		return tags.get(key, null);
	}

	@Override
	public void addReqest2Group(final String groupName) {
		// Ignored after cancel or once a response has arrived, and duplicates are ignored. Before
		// start() only the local list changes; after it, the scheduler is told too.
		if(!canceled && (state != RequestState.Completed && state != RequestState.RequestFinsh) && !groups.contains(groupName)){
			groups.add(groupName);
			if(state != RequestState.Composing){
				RequestManager instance = RequestManager.getInstance(null);
				IScheduler scheduler = instance.getRequestScheduler();
				scheduler.addToGroup(this, groupName);
			}
		}
	}

	protected List<String> getGroups() {
		return groups;
	}

	@Override
	public void removeReqFromGroup(String groupName) {
		if(canceled || (state == RequestState.Completed || state == RequestState.RequestFinsh)){
			return;
		}
		if(groups.remove(groupName)){
			if(state != RequestState.Composing){
				RequestManager instance = RequestManager.getInstance(null);
				IScheduler scheduler = instance.getRequestScheduler();
				scheduler.removeFromGroup(this,groupName);
			}
		}
		// The name is dropped from pausedGroups even when it was not in groups.
		if(pausedGroups != null){
			pausedGroups.remove(groupName);
		}
	}

	// the request pauses itself once every group it belongs to is paused
	protected void pauseInGroup(String groupName){
		// Repeat pauses for the same group are ignored, so the sizes compare unique names. For
		// example, with groups [a, b], pausing a gives 1 of 2 and nothing happens; pausing b gives
		// 2 of 2 and the request pauses.
		if(groups.contains(groupName)){
			if(pausedGroups == null){
				pausedGroups = new ArrayList<String>();
			}
			if(!pausedGroups.contains(groupName)){
				pausedGroups.add(groupName);
				if(groups.size() == pausedGroups.size()){
					pauseRequset();
				}
			}
		}
	}

	/**
	 * Skips the state checks of removeReqFromGroup. Only removing the last group cancels the
	 * request and returns true; for example, [a] minus a cancels it, while [a, b] minus a returns
	 * false.
	 */
	protected boolean removeFromGroup(String groupName,boolean mayInterrupt){
		boolean remove = false;
		if (groups.remove(groupName)) {
			if (pausedGroups != null) {
				pausedGroups.remove(groupName);
			}
			if (groups.size() == 0) {
				cancel(mayInterrupt);
				remove = true;
			}
		}
		return remove;
	}

	protected void resumeInGroup(String groupName){
		// One resumed group resumes the whole request, even if other groups stay paused. Nothing
		// happens if no group was ever paused.
		if(!groups.contains(groupName)){
			return;
		}
		if(pausedGroups != null){
			pausedGroups.remove(groupName);
			resumeRequest();
		}
	}

	@Override
	public void cancelGroupRequest(boolean mayInterrupt) {
		RequestManager requestManager = RequestManager.getInstance(null);
		IScheduler requestScheduler = requestManager.getRequestScheduler();
		// Needs at least one group; with none, get(-1) throws IndexOutOfBoundsException. The same
		// holds for the pause and resume group methods below.
		String lastGroup = groups.get(groups.size() - 1);
		requestScheduler.cancelGroup(lastGroup,mayInterrupt);
	}

	@Override
	public void pauseGroupRequset() {
		RequestManager requestManager = RequestManager.getInstance(null);
		IScheduler requestScheduler = requestManager.getRequestScheduler();
		String lastGroup = groups.get(groups.size() - 1);
		requestScheduler.pauseGroup(lastGroup);
	}

	@Override
	public void resumeGroupRequest() {
		RequestManager requestManager = RequestManager.getInstance(null);
		IScheduler requestScheduler = requestManager.getRequestScheduler();
		String lastGroup = groups.get(groups.size() - 1);
		requestScheduler.resumeGroup(lastGroup);
	}

	@Override
	public void setUrlRewriter(UrlRewriter urlRewriter) {
		// Stored on the RequestManager instance, not on this request.
		RequestManager requestManager = RequestManager.getInstance(null);
		requestManager.setUrlRewriter(urlRewriter);
	}

	@Override
	public synchronized void pauseRequset() {
		// Only sets the flag, so a stage already running goes on; the next stage method called
		// will hold.
		paused = true;
	}

	@Override
	public synchronized void resumeRequest() {
		// Acts only when the request is paused and not canceled, so a redundant resume does
		// nothing.
		if(!canceled && paused){
			paused = false;
			resume();
		}
	}

	public void resume() {
		// Replays the stage that was held: Waiting replays trigger, Triggered replays fetch and
		// RequestFinsh replays complete. Composing, Started and Completed have nothing to replay.
		switch (state){
			case Composing:
				break;
			case Waiting:
				if(triggerThread != null){
					trigger(triggerThread);
				}else if(completeThread != null){
					// no trigger thread yet: check the completion stage instead
					complete(completeThread);
				}
				break;
			case Triggered:
				if(fetchThread != null){
					fetch(fetchThread);
				}
				break;
			case Started:
				break;
			case RequestFinsh:
				if(completeThread != null){
					complete(completeThread);
				}
				break;
			case Completed:
				break;
		}
	}

	@Override
	public Request markHugeDownload() {
		hugeDownload = true;
		return this;
	}

	@Override
	public boolean isHugeDownload() {
		return hugeDownload;
	}

	@Override
	public String getCacheKey() {
		return requestData.getCacheKey();
	}

	@Override
	public Request setReadCacheOnly(boolean readCacheOnly) {
		// Ignored once start() has left the Composing state.
		if(state == RequestState.Composing){
			this.readCacheOnly = readCacheOnly;
		}
		return this;
	}

	@Override
	public boolean isReadCacheOnly() {
		return readCacheOnly;
	}

	@Override
	public Request setCacheKey(String cacheKey) {
		requestData.setCacheKey(cacheKey);
		return this;
	}

	@Override
	public Request setResponseReceiver(ResponseReceiver responseReceiver) {
		this.responseReceiver = responseReceiver;
		return this;
	}

	@Override
	public String getRequestUrl() {
		return requestData.getUrl();
	}

	@Override
	public Request setCacheClient(CacheClient cacheClient) {
		requestData.setCacheClient(cacheClient);
		return this;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	@Override
	public void registerStatisticsListener(RequestStatisticsListener listener) {
		if (listener != null) {
			synchronized (statisticsListeners) {
				statisticsListeners.add(listener);
			}
		}
	}

	@Override
	public void unregisterStatisticsListener(RequestStatisticsListener listener) {
		synchronized (statisticsListeners) {
			statisticsListeners.remove(listener);
		}
	}

	public static void notifyTraffic(long txDataLen, long rxDataLen, String url) {
		// Listeners run on the caller's thread while the list lock is held, so a listener that
		// registers from another thread waits until the loop ends.
		synchronized (statisticsListeners) {
			if (statisticsListeners.size() > 0) {
				for (RequestStatisticsListener l : statisticsListeners) {
					l.onRequestTraffic(txDataLen, rxDataLen, url);
				}
			}
		}
	}

	public static void notifySuccess(long size, long duration, String url) {
		synchronized (statisticsListeners) {
			if (statisticsListeners.size() > 0) {
				for (RequestStatisticsListener l : statisticsListeners) {
					l.onRequestSuccess(size, duration, url);
				}
			}
		}
	}

	public static void notifyFailure(long httpErrCode, long duration, String url) {
		synchronized (statisticsListeners) {
			if (statisticsListeners.size() > 0) {
				for (RequestStatisticsListener l : statisticsListeners) {
					l.onRequestFailed(httpErrCode, duration, url);
				}
			}
		}
	}
}
