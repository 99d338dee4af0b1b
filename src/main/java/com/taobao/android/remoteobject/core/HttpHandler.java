/*
 * Runs a Request carried as the context's info through an HttpOperation and turns the outcome into
 * callback calls. preProcess accepts only Request info and stores it as the internal request.
 * process creates an operation on the callback queue and keeps it in the context's user info so
 * cancel can reach it. It then wires the completion and progress handlers and executes. On
 * completion the context leaves the cancel map before the callback fires.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpDownloadProgressHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.HttpOperationFactory;
import com.taobao.android.networking.HttpUploadProgressHandler;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.Response;
import com.taobao.android.remoteobject.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHandler<I,P,C extends RemoteCallback> extends BaseHandler<I, P, C> implements RemoteHandler<I, P, C> {
	

	private HttpResponseInterceptor httpResponseInterceptor;
	
	public HttpHandler(){
		super();
	}
	public HttpHandler(String name){
		super(name);
	}
	public HttpResponseInterceptor getHttpResponseInterceptor() {
		return httpResponseInterceptor;
	}
	public void setHttpResponseInterceptor(
			HttpResponseInterceptor httpResponseInterceptor) {
		this.httpResponseInterceptor = httpResponseInterceptor;
	}
	@Override
	public boolean preProcess(RemoteContext<I, P, C> remoteContext) {
		// instanceof is false for null, so missing info fails here and BaseHandler reports a
		// parameter error.
		if(remoteContext.getInfo() instanceof Request){
			Request request = (Request) remoteContext.getInfo();
			if(request !=null){
				remoteContext.internalRequest = request;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void process(final RemoteContext<I, P, C> remoteContext) {
		final C callback = remoteContext.getCallback();
		HttpOperation httpOperation;
		try {
			// If the factory throws, the context is already in the cancel map, so it is removed
			// before the failure is reported.
			httpOperation = HttpOperationFactory.getFactory().createHttpOperation(getCallbackQueue());
		} catch (Exception e1) {
			remoteContextFromMap(remoteContext);
			if(callback!=null){
				callback.onFailed(remoteContext,new HashMap<String, Object>(), new IllegalArgumentException("Create HttpOperation Error!"));
			}
			return;
		}
		
		// Stored under the class simple name; cancel and the completion handler look it up with
		// the same key.
		remoteContext.getUserInfo().put(HttpOperation.class.getSimpleName(), httpOperation);
		
		
		httpOperation.setCompletionHandler(new HttpCompletionHandler(){

			@Override
			public void complete(HttpOperation httpOperation) {
				// Headers reach the interceptor whether or not there is a callback and whatever
				// the status code.
				if(httpResponseInterceptor !=null){
					Response httpResponse = httpOperation.getHttpResponse();
					if(httpResponse!=null){
						Map<String, List<String>> headers = httpResponse.getHeaders();
						if(headers !=null&&!headers.isEmpty()){
							httpResponseInterceptor.onHeaderReturn(headers);
						}
					}
				}
				
				remoteContextFromMap(remoteContext);
				
				if(callback!=null){
					Map<String, Object> extra = new HashMap<String, Object>();
					extra.put(HttpOperation.class.getSimpleName(), remoteContext.getUserInfo().get(HttpOperation.class.getSimpleName()));
					try {
						// Only status 200 counts as success; for example 204 or 304 goes to
						// onFailed with an HttpException carrying the response. If none of
						// completed, failed or canceled holds, no callback is made.
						if(httpOperation.isCompleted()){
							//先判断HTTP的状态码
							Response httpResponse = httpOperation.getHttpResponse();
							if(httpResponse.getStatus().getCode() == 200){
								
								callback.onComplete(remoteContext,extra,httpResponse);
								
							}else{
								callback.onFailed(remoteContext, extra, new HttpException(httpResponse));
							}
							
						}else if(httpOperation.isFailed()){
							callback.onFailed(remoteContext,extra,httpOperation.getError());
						}else if(httpOperation.isCanceled()){
							callback.onCanceled(remoteContext,extra);
						}
					} catch (Exception e) {
						callback.onFailed(remoteContext,extra,e);
					}
				}
				
			}});
		// Progress handlers are set only when there is a callback to forward to.
		if(callback!=null){
			httpOperation.setUploadProgressHandler(new HttpUploadProgressHandler(){

				@Override
				public void progress(int bytesWritten, long totalBytesWritten,
						long totalBytesExpectedToWrite) {

					callback.uploadProgress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
				}});
			
			httpOperation.setDownloadProgressHandler(new HttpDownloadProgressHandler(){

			
				@Override
				public void progress(int bytesRead, long totalBytesRead,
						long totalBytesExpectedToRead) {

					callback.downloadProgress(bytesRead,totalBytesRead,totalBytesExpectedToRead);
					
				}
			});
		}

		Request request = (Request)remoteContext.internalRequest;
		httpOperation.execute(request);
		
	}
	
	@Override
	public void cancel(RemoteContext context) {
		// Aborts the operation if process stored one, then drops the context from the cancel map.
		Object obj = context.getUserInfo().get(HttpOperation.class.getSimpleName());
		if(obj !=null && obj instanceof HttpOperation){
			((HttpOperation) obj).cancel();
		}
		super.cancel(context);
	}
	
	/**
	 * Null key and type mean requests through this handler are never reported to the monitor.
	 */
	@Override
	public String getMonitorKey(RemoteContext<I, P, C> remoteContext) {
		return null;
	}
	
	@Override
	public Monitor.Type getMonitorType() {
		return null;
	}
}
