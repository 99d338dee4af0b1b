/*
 * Deduplicates in-flight requests by the listener's identity: the first caller for an identity
 * gets false and owns the request, while later callers are queued under that identity and get
 * true. When the request ends, finishRequestProcess drains and removes the whole list and returns
 * every queued listener so each can be called back. Both methods are static synchronized, which
 * serializes their edits to the ArrayLists held in the shared map.
 */
package com.taobao.tao.amp.core.requestmanager;

import android.text.TextUtils;

import com.taobao.tao.amp.utils.AmpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RequestManager {

	private static final String       TAG         = "amp_sdk:RequestManager";

	public static  ConcurrentHashMap<String, ArrayList<RequestMetaInfo>> requestMap = new ConcurrentHashMap<String, ArrayList<RequestMetaInfo>>();

	/**
	 * Returns false for a null listener, an empty identity, or the first request of an identity.
	 * Returns true when the identity is already in flight, and adds the listener unless it is
	 * already listed. Example: A and B share identity x; A gets false and the map holds x:[A]; B
	 * gets true and the list becomes [A,B]; A calling again gets true and nothing changes.
	 */
	public static synchronized boolean startRequestProcess(IAmpCallbackListener listener){     // 验证请求是否重复
		boolean isSameRequestListener = false;
		if(listener==null){
			AmpLog.Loge(TAG,"startRequestProcess request listener is empty");
			return isSameRequestListener;
		}
		
		String identity = listener.getIdentity();
		if(TextUtils.isEmpty(identity)){
			AmpLog.Loge(TAG,"startRequestProcess request getIdentity is empty");
			return isSameRequestListener;
		}
		
		AmpLog.Logd(TAG,"startRequestProcess request getIdentity=",identity);
		
		ArrayList<RequestMetaInfo>  requestMetaInfoList = requestMap.get(listener.getIdentity());
        if(requestMetaInfoList!=null){  // 已经存在请求身份
        	AmpLog.Logd(TAG,"startRequestProcess find same identity request, size=",requestMetaInfoList.size());
        	// Walks from the end so that removing a null entry does not shift the indexes still to
        	// be visited.
        	for(int i=requestMetaInfoList.size()-1;i>=0;i--){
        		RequestMetaInfo requestMetaInfo = requestMetaInfoList.get(i);
        		if (requestMetaInfo == null)
				{
					AmpLog.Logd(TAG,"startRequestProcess find unused listener, remove it");
					requestMetaInfoList.remove(i);
					continue;
				}
        		
        		// Compared by reference, so a different listener object with an equal identity is
        		// added as a new entry.
        		if(requestMetaInfo.getListener() == listener){
        			 isSameRequestListener = true;
        			 AmpLog.Logd(TAG,"startRequestProcess find same listener, just return true");
        			 break;
        		}
        	}
        	
        	if(!isSameRequestListener){
        		RequestMetaInfo requestMetaInfo = new RequestMetaInfo();
        		requestMetaInfo.setListener(listener);
        		requestMetaInfoList.add(requestMetaInfo);
        		AmpLog.Logd(TAG,"startRequestProcess add new listener to list, and return true");
        		// Set to true after adding, so the caller still treats the identity as already in
        		// flight.
        		isSameRequestListener = true;
        	}
        }
        else{ // 不存在相同的请求身份，将该请求加入到正在请求的列表
        	requestMetaInfoList = new ArrayList<RequestMetaInfo>();
        	RequestMetaInfo requestMetaInfo = new RequestMetaInfo();
        	requestMetaInfo.setListener(listener);
        	requestMetaInfoList.add(requestMetaInfo);
            requestMap.put(listener.getIdentity(), requestMetaInfoList);
            AmpLog.Logd(TAG,"startRequestProcess can not find same identity request, add new RequestMetaInfo to map, and return false");
        }
        
       return isSameRequestListener;
	}
	
	/**
	 * Returns null for a null listener, an empty identity, a missing list, or an empty list, which
	 * also removes the key. Otherwise it returns the non-null listeners in reverse order of
	 * insertion, including the passed one if it was registered: with x:[A,B] it returns [B,A] and
	 * drops x.
	 */
	public static synchronized List<IAmpCallbackListener> finishRequestProcess(IAmpCallbackListener listener){   // 请求结束，返回之前和该请求身份相同的回调列表
		if(listener==null){
			AmpLog.Loge(TAG,"finishRequestProcess listener is null");
			return null;
		}
		
		if(TextUtils.isEmpty(listener.getIdentity())){
			AmpLog.Loge(TAG,"finishRequestProcess identity is empty");
			return null;
		}
		AmpLog.Logd(TAG,"finishRequestProcess listener getIdentity=",listener.getIdentity());
		ArrayList<RequestMetaInfo>  requestMetaInfoList = requestMap.get(listener.getIdentity());
		if(requestMetaInfoList!=null){
			if(requestMetaInfoList.size()>0){
				ArrayList<IAmpCallbackListener> sameIdentityListeners = new ArrayList<IAmpCallbackListener>();
				AmpLog.Logd(TAG,"finishRequestProcess find same identity listener list");
				for(int i=requestMetaInfoList.size()-1;i>=0;i--){
					RequestMetaInfo findRequestMetaInfo  = requestMetaInfoList.get(i);
					if (findRequestMetaInfo != null)
					{
						IAmpCallbackListener findListener = findRequestMetaInfo.getListener();
						if(findListener!=null){
							// Appending at the end while walking backwards is what reverses the
							// order.
							sameIdentityListeners.add(sameIdentityListeners.size(),findListener);
						}
					}
					
					requestMetaInfoList.remove(i);
				}
				
				requestMap.remove(listener.getIdentity());  // 移除所有相同的请求key
				
				AmpLog.Logd(TAG,"finishRequestProcess find ",sameIdentityListeners.size()," same identity listener with identity ",listener.getIdentity());
				return sameIdentityListeners;
			}
			else{
				AmpLog.Logd(TAG,"finishRequestProcess can not find same identity listener list, and remove the key");
				requestMap.remove(listener.getIdentity());
			}
		}
		else{
			AmpLog.Logd(TAG,"finishRequestProcess can not find any same identity listener");
		}
       return null;
	}
}
