/*
 * Runs a background worker thread that takes image requests from a shared blocking queue and
 * handles each one in two passes. On the first pass a request is checked for cancellation. It is
 * then either rescaled from a cache entry that needs scaling, or sent to the network
 * asynchronously. The network callback wraps the result in an ArrivalProxyRequest and puts it back
 * on the same queue. On the second pass this thread unwraps the proxy, checks the status and the
 * body, writes the bytes to the cache, decodes them and posts the result to the delivery. Any
 * exception along the way is posted as a VolleyError for the request that was taken from the
 * queue.
 */
package com.taobao.phenix.volley.dispatchers;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.taobao.phenix.decode.DecodedResponse;
import com.taobao.phenix.impl.HttpLoader;
import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.CacheEntry;
import com.taobao.phenix.volley.Network;
import com.taobao.phenix.volley.NetworkResponse;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.ResponseDelivery;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.requests.ArrivalProxyRequest;
import com.taobao.phenix.volley.requests.Request;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends Thread {

	private final BlockingQueue<Request> mQueue;
	private final Network mNetwork;
	private final Cache mCache;
	private final ResponseDelivery mDelivery;
	/**
	 * Set by quit() from another thread; it is volatile so that run() sees it once the interrupt
	 * wakes take().
	 */
	private volatile boolean mQuit = false;
	
	/**
	 * Counter used only to give each dispatcher thread a numbered name; the first one constructed
	 * is named Phenix-Network-Dispatcher-1.
	 */
	private static int sThreadIndex = 0;

	public NetworkDispatcher(BlockingQueue<Request> queue, Network network, Cache cache, ResponseDelivery deliver) {
		this.mQueue = queue;
		this.mNetwork = network;
		this.mCache = cache;
		this.mDelivery = deliver;
		this.setName("Phenix-Network-Dispatcher-" + (++sThreadIndex));
	}

	/**
	 * The flag is set before interrupting so that when take() throws InterruptedException the loop
	 * sees mQuit and returns; an interrupt without the flag just resumes waiting.
	 */
	public void quit() {
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request request;
			try {
				request = mQueue.take();
			} catch (InterruptedException e) {
				// We may have been interrupted because it was time to quit.
				if (mQuit) {
					return;
				}
				continue;
			}
			
			// Captured before the try so that the error log in the catch block can include the
			// URL.
			final String fixedUrl = request.getUrl();
			final CacheEntry entry = request.getCacheEntry();
			try {
				// Network responses come back through the queue wrapped in a proxy request.
				if (doArrivalProxyRequest(request)) {
					continue;
				}
				request.addMarker("network-queue-take");

				// If the request has been canceled, don't bother dispatching it.
				if (detectIfRequestCanceled(request,false)) {
					continue;
				}

				if(Phenix.instance().getImageFlowRecorder() != null){
					Phenix.instance().getImageFlowRecorder().onCompleteDispatchNet(fixedUrl);
				}
				// cached data that only needs scaling is handled without the network.
				if (entry != null && entry.needScale()) {
					Log.d(Phenix.LOG_TAG,"netDispatch find cache data needed to scale");
					// No network response and needDecodeFromCache true, so the bitmap is decoded
					// from the request's own entry, then scaled and written back to the cache.
					decodeNetworkResponse(request,null,true);
					continue;
				}
				
				if(Phenix.instance().getImageFlowRecorder() != null){
					Phenix.instance().getImageFlowRecorder().onStartConnection(fixedUrl);
				}

				// Perform the network request.
				final ArrivalProxyRequest arrivalProxyRequest = new ArrivalProxyRequest(request);
				// The callback only stores the response on the proxy and re-queues it, so decoding
				// happens later on whichever thread takes the proxy from mQueue, not on the
				// callback's thread.
				mNetwork.asyncPerformRequest(request, new ImageResponseCallback() {
					@Override
					public void onResponse(ImageResponse response) {
						arrivalProxyRequest.setImageResponse(response);
						mQueue.add(arrivalProxyRequest);
					}
				});

			} catch (Exception e) {
            	// Any failure, including the VolleyErrors thrown for bad responses, is posted for
            	// the request taken from the queue, which for a network result is the proxy rather
            	// than the real request.
            	AdapterForTLog.loge(Phenix.TLOG_TAG,"nd err:" + e.getMessage() + " url:" + fixedUrl);
			    Log.e(Phenix.NEW_TAG, "NetworkDispatcher exception:" + e.getMessage());
				
				// If we have an error, parse it out into a VolleyError of
				// the proper class
				mDelivery.postError(request, e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
			}
		}
	}

	/**
	 * If the request was canceled, releases a cache entry, finishes the request and returns true.
	 * The entry released is the request's own entry when it awaits scaling, otherwise, only when
	 * needForceReleaseEntry is set, the entry the cache looks up for the request. Returns false
	 * and releases nothing when the request is not canceled.
	 */
	private boolean detectIfRequestCanceled(Request request,boolean needForceReleaseEntry) {
		if (request.isCanceled()) {
			final CacheEntry entry = request.getCacheEntry();
			if(entry != null && entry.needScale()){
				mCache.releaseEntry(entry);
			}else if (needForceReleaseEntry) {
				mCache.releaseEntry(mCache.getEntry(request));
			}
			request.finish("request-cancelled");
			return true;
		}
		return false;
	}
	
	private void onStartDecode(final String url){
		if(Phenix.instance().getImageFlowRecorder() != null){
			Phenix.instance().getImageFlowRecorder().onStartDecode(url);
		}
	}

	/**
	 * Reports SUCCESS when a result exists and UNKNOWN_ERROR otherwise, unless the response is a
	 * DecodedResponse, whose own decoded-error value takes precedence.
	 */
	private void onCompleteDecode(final Response response,final String url){
		if(Phenix.instance().getImageFlowRecorder() != null){
			IImageFlowRecorder.DecodedError errorFlag = (response.result != null)? IImageFlowRecorder.DecodedError.SUCCESS:IImageFlowRecorder.DecodedError.UNKNOWN_ERROR;
			if(response instanceof DecodedResponse){
				errorFlag = ((DecodedResponse)response).getDecodedError();
			}
			Phenix.instance().getImageFlowRecorder().onCompleteDecode(errorFlag, url);
		}
	}
	
    /**
     * Handles three cases. With networkResponse set, it decodes the downloaded bytes. With
     * networkResponse null and needDecodeFromCache set, it decodes the request's own entry and
     * then scales it. With both unset, it decodes the entry the cache holds for the request.
     * Throws VolleyError 404 when parsing yields no response or no result; otherwise marks the
     * request delivered and posts it.
     */
    private void decodeNetworkResponse(final Request request,final NetworkResponse networkResponse,final boolean needDecodeFromCache) throws Exception{
    	if(request == null){
    		throw new Exception("request for decoding is null");
    	}
    	
    	// Force release applies only in the third case, where the entry would otherwise be fetched
    	// from mCache below.
    	if(!detectIfRequestCanceled(request,networkResponse == null && !needDecodeFromCache)){
    		final String fixedUrl = request.getUrl();
    		Response response;
            if (networkResponse == null) {
        		final CacheEntry entry = (needDecodeFromCache ? request.getCacheEntry():mCache.getEntry(request));
        		onStartDecode(fixedUrl);
        		response = request.parseNetworkResponse(new NetworkResponse(entry));
        		if(response == null || response.result == null){
                	AdapterForTLog.loge(Phenix.TLOG_TAG,"decode err entry:" + entry +  " url:" + fixedUrl);
        		}
        		// Released after parsing in both cache cases, whether or not decoding succeeded.
        		mCache.releaseEntry(entry);
            }else{
            	onStartDecode(fixedUrl);
            	response = request.parseNetworkResponse(networkResponse);
            }
            
            // to check if decoding is successful
            if(response == null){
            	throw new VolleyError(404,"parse network response null:" + fixedUrl);
            }
            
            // scale if needing to scale.
            if (needDecodeFromCache && response.result != null) {
            	if(Phenix.instance().getImageFlowRecorder() != null){
    				Phenix.instance().getImageFlowRecorder().onStartScale(fixedUrl);
            	}
            	// Scales using the target size and compression format stored on the request's own
            	// entry.
            	response = getScaledResponse((Bitmap) response.result, request.getCacheEntry());
            	if(Phenix.instance().getImageFlowRecorder() != null){
    				Phenix.instance().getImageFlowRecorder().onCompleteScale(fixedUrl);
            	}
            	if(response.cacheEntry != null){
            		// Writes the re-compressed bytes back to the cache; this is skipped when the
            		// response carries no entry.
            		mCache.put(request, response.cacheEntry.data);
            	}
            }
            
            // to tell which image decoding is finished.
            onCompleteDecode(response, fixedUrl);
            
            // Checked after the recorder call so that the decode outcome is reported even when the
            // request then fails.
            if(response.result == null){
            	throw new VolleyError(404,"decode result null:" + fixedUrl);
            }
            request.markDelivered();
            mDelivery.postResponse(request, response);
    	}
    }

	/**
	 * Returns false for ordinary requests. For a proxy it checks the stored ImageResponse in
	 * order: missing response, unavailable data, then non-OK network status. Each failing check
	 * reports the connection to the recorder and throws VolleyError 404, and the non-OK case also
	 * closes any open stream.
	 */
	private boolean doArrivalProxyRequest(Request request) throws Exception{
    	boolean requestHasHandled = false;
		if (request instanceof ArrivalProxyRequest){
			final ArrivalProxyRequest arrivalProxyRequest = (ArrivalProxyRequest) request;
			final ImageResponse imageResponse = arrivalProxyRequest.getImageResponse();
			final Request realTriggerRequest = arrivalProxyRequest.getRealRequest();
			
			final String url = realTriggerRequest.getUrl();
			if (imageResponse == null) {
				onCompleteConnection(null,url);
				throw new VolleyError(404,"network response is null:" + realTriggerRequest.getUrl());
			}

			// Built to carry the status code and statistics to the recorder's
			// onCompleteConnection.
			HttpLoader.AsyncHttpResponse response = new HttpLoader.AsyncHttpResponse();
			response.setStatusCode(imageResponse.getResultCode());
			response.setStatisticData(imageResponse.getStatisticData());
			if (!imageResponse.isAvailable()) {
				onCompleteConnection(response,url);
				throw new VolleyError(404,"network stream data is null:" + realTriggerRequest.getUrl());
			}

			if (!imageResponse.isNetworkOk()) {
				onCompleteConnection(response,url);
				if (imageResponse.getInputStream() != null) {
					try {
						imageResponse.getInputStream().close();
					} catch (IOException ignored) {
					}
				}
				throw new VolleyError(404,"network response not ok("+imageResponse.getResultCode()+"):" + realTriggerRequest.getUrl());
			}
			
			byte[] data = null;
			if(imageResponse.getInputStream() != null){
				// When the native cache accepts streams, the stream goes straight into the cache
				// and data stays null, so the later decode reads the entry back through
				// mCache.getEntry; otherwise the whole stream is read into memory.
				if(mCache.isReadOnlyNative(arrivalProxyRequest.getUrlImageInfo()) && mCache.accessNativeCache()){
				    mCache.put(realTriggerRequest, imageResponse.getInputStream());
				}else{
					data = getBytesFromStream(imageResponse.getInputStream());
				}
			}else{
				// Without a stream, the response carries its body as a byte array.
				data = imageResponse.getData();
			}
			
			// Statistics are read again after the body has been consumed, before the connection is
			// reported complete.
			response.setStatisticData(imageResponse.getStatisticData());
			onCompleteConnection(response,url);
			
			NetworkResponse networkResponse = null;
			// Byte data is cached before decoding, so a later decode failure still leaves the
			// downloaded bytes in the cache.
			if (data != null) {
				mCache.put(realTriggerRequest, data);
				realTriggerRequest.addMarker("network-cache-written");
				networkResponse = new NetworkResponse(data);
			}
			
			// needDecodeFromCache is false here: with data this decodes the bytes, and without
			// data it reads the entry the native cache just stored.
			decodeNetworkResponse(realTriggerRequest, networkResponse, false);
			realTriggerRequest.addMarker("network-complete");
			requestHasHandled = true;
		}
		return requestHasHandled;
    }
    
    private void onCompleteConnection(final anetwork.channel.Response response,final String url){
		if(Phenix.instance().getImageFlowRecorder() != null){
			Phenix.instance().getImageFlowRecorder().onCompleteConnection(response,url);
		}
    }
    
    /**
     * Reads in 1024-byte chunks until the end of the stream. An IOException is rethrown as a plain
     * Exception carrying its message, and the stream is closed in every case.
     */
    private byte[] getBytesFromStream(final InputStream is) throws Exception{
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	byte[] buff = new byte[1024];
    	try {
        	int len = -1;
			while ((len = is.read(buff)) != -1) bos.write(buff, 0, len);
		} catch (IOException e) {
			throw new Exception("get bytes from network stream error:"  + e.getMessage());
		}finally{
            is.close();
		}
    	return bos.toByteArray();
    }
	
	/**
	 * Fits the longer side to the entry's target and keeps the aspect ratio using integer
	 * division. For example, 800x600 with scale width 400 gives 400x300, and 600x800 with scale
	 * height 400 gives 300x400. A square image uses the scale height.
	 */
	private Response getScaledResponse(Bitmap orgBmp,final CacheEntry entry) throws Exception{
		final int cropWidth = orgBmp.getWidth();
		final int cropHeight = orgBmp.getHeight();
		Log.d(Phenix.LOG_TAG,"netDispatch before scaling bitmap len: " + orgBmp.getRowBytes() * cropHeight);

		int newWidth = 0;
		int newHeight = 0;
		if (cropWidth > cropHeight) {
			newWidth = entry.getScaleW();
			newHeight = cropHeight * newWidth / cropWidth;
		} else {
			newHeight = entry.getScaleH();
			newWidth = cropWidth * newHeight / cropHeight;
		}
		
		Bitmap b = null;
		try{
			// On OutOfMemoryError the original bitmap is returned inside an OOM error response and
			// is not recycled.
			b = Bitmap.createScaledBitmap(orgBmp, newWidth, newHeight, true);
		}catch(OutOfMemoryError e){
			Log.e(Phenix.LOG_TAG,"OutOfMemoryError happen when scale bitmap");
			return DecodedResponse.error(orgBmp,IImageFlowRecorder.DecodedError.OOM_ERROR,e);
		}
		// createScaledBitmap can return the same bitmap when the size is unchanged, so the
		// original is recycled only when a new one was made.
		if (b != orgBmp) {
			orgBmp.recycle();
		}
		Log.d(Phenix.LOG_TAG,"netDispatch after scaling bitmap len: " + b.getRowBytes() * b.getHeight());

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes at quality 100 in the entry's format; a format not listed writes nothing.
		switch(entry.getCompressFormat()){
		case PNG:
			b.compress(Bitmap.CompressFormat.PNG, 100, baos);
			break;
		case JPEG:
			b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			break;
		case WEBP:
			// WEBP is skipped only for ARGB_8888 bitmaps on SDK 17 or below, which leaves the
			// stream empty.
			if(b.getConfig() != Bitmap.Config.ARGB_8888 || 
				(b.getConfig() == Bitmap.Config.ARGB_8888 && Build.VERSION.SDK_INT > 17))
				b.compress(Bitmap.CompressFormat.WEBP, 100, baos);
			break;
		default:
			break;
		}
		
		final Response response = DecodedResponse.success(b, new CacheEntry());
		// An empty stream means no encoding happened, so data stays null and the caller skips the
		// cache write.
		if(baos.size() == 0)
			response.cacheEntry.data = null;
		else
			response.cacheEntry.data = baos.toByteArray();
		baos.close();
		Log.d(Phenix.LOG_TAG,"netDispatch compress data len: " + (response.cacheEntry.data != null?response.cacheEntry.data.length:0));
		return response;
	}
}
