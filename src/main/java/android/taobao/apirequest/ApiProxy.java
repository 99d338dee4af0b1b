/*
 * Wraps one API client so that requests can be sent asynchronously or synchronously through
 * ApiRequestMgr, each built on an MTOPConnectorHelper that is created per call unless one was
 * injected with setMtopConnectHelper. Asynchronous calls hand the manager a ProxyListener, which
 * passes progress and results to this proxy's current listener together with apicontext, parses
 * raw bytes into an ApiResult, caches successful results when the property has a cache key, and
 * logs API-level failures. A result with code -8 makes the listener schedule a deferred task with
 * AsyncMtopTaskMgr that copies its task id into the request headers and resends the request
 * through asyncRetryApiCall. The helper and ApiProperty are stored on every returned ApiID, which
 * is what lets both retry methods resend the same request.
 */
package android.taobao.apirequest;

import android.os.Looper;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoSDK;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.android.task.Coordinator;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

public class ApiProxy implements IApiProxy {
	/**
	 * Handed to the connector helper through setConvertor when a call passes a non-null one;
	 * otherwise the helper keeps whatever convertor it already had.
	 */
	public interface DataStrConvertor{
		public String convert(String src);
	}
    private static final String TAG = "ApiProxy";
    /**
     * Helper used by the most recent call; setExcludeDataParam acts on this one only.
     */
    MTOPConnectorHelper ch;
    /**
     * Injected helper; when set, every later call reuses it instead of building a new one.
     */
    MTOPConnectorHelper mych;
    /**
     * Set to true by ProxyListener only when a parsed async result reports API success; nothing
     * here sets it back to false.
     */
    boolean success;
    String apiName = "";
    ApiMetaData apiMetaData = null;
    /**
     * Passed back untouched as the first argument of every listener callback.
     */
    Object apicontext;
    /**
     * Read by ProxyListener at callback time, so a later asyncApiCall on the same proxy also
     * redirects callbacks of requests still pending.
     */
    private MultiTaskAsyncDataListener listener;

    public ApiProxy(Object apicontext) {
        this.apicontext = apicontext;
    }
    
    public ApiProxy(Object apicontext,String apiName) {
        this.apicontext = apicontext;
        this.apiName = apiName;
    }

    public ApiProxy(Object apiContext, String apiName, String baseUrl,
            Object apiTask, Class<?> apiResultObj, MultiTaskAsyncDataListener l,
            ApiProperty property, DataStrConvertor convertor) {
        this.apicontext = apiContext;
        this.apiName = apiName;
        this.apiMetaData = new ApiMetaData();
        this.apiMetaData.baseUrl = baseUrl;
        this.apiMetaData.inputDO = apiTask;
        this.apiMetaData.className = apiResultObj;
        this.listener = l;
        this.apiMetaData.property = property;
        this.apiMetaData.convertor = convertor;
    }

    /**
     * Takes the base URL from the global SDK configuration, so this form needs no URL from the
     * caller.
     */
    public ApiProxy(Object inputDO, Class<?> resultClass,
            MultiTaskAsyncDataListener l) {
        this.apicontext = null;
        this.apiName = "";
        this.apiMetaData = new ApiMetaData();
        this.apiMetaData.inputDO = inputDO;
        this.apiMetaData.className = resultClass;
        this.listener = l;
        this.apiMetaData.baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
        this.apiMetaData.property = null;
        this.apiMetaData.convertor = null;
    }

    MultiTaskAsyncDataListener getListener() {
        return listener;
    }

    Object getInputDO() {
        return apiMetaData != null ? apiMetaData.inputDO : null;
    }

    /**
     * @return null if apiMetaData is null
     */
    String getBaseUrl() {
        return apiMetaData != null ? apiMetaData.baseUrl : null;
    }

    boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean suc) {
        success = suc;
    }

    /**
     * Gives false only when no metadata was set, which is the case after the one- and two-argument
     * constructors; the asyncApiCall methods themselves read their arguments, not apiMetaData.
     */
    boolean isReadyToCall() {
        boolean ready = true;
        if (apiMetaData == null) {
            ready = false;
        } else if (this.apiName != null && this.apiMetaData.inputDO != null && this.apiMetaData.className == null) {
            // does not change the result
        }
        return ready;
    }

    public void setApicontext(Object apicontext) {
        this.apicontext = apicontext;
    }

    public ApiID asyncApiCall(String baseUrl, Object apiTask,
            Class<?> apiResultObj, MultiTaskAsyncDataListener l, String sid) {
        return this.asyncApiCall(baseUrl, apiTask, apiResultObj, l,
                new ApiProperty(), null, sid);
    }

    public ApiID asyncApiCall(String baseUrl, Object apiTask,
            Class<?> apiResultObj, MultiTaskAsyncDataListener l) {
        return this.asyncApiCall(baseUrl, apiTask, apiResultObj, l,new ApiProperty(),null);
    }
    public ApiID asyncApiCall(String baseUrl, Object apiTask,
            Class<?> apiResultObj,MultiTaskAsyncDataListener l,ApiProperty apiProperty,DataStrConvertor convertor) {
    	return asyncApiCall(baseUrl, apiTask, apiResultObj, l, apiProperty, convertor, null, null);
    }
    public ApiID asyncApiCall(String baseUrl, Object apiTask,
            Class<?> apiResultObj, MultiTaskAsyncDataListener l, ApiProperty apiProperty,DataStrConvertor convertor, String sid) {
    	return asyncApiCall(baseUrl, apiTask, apiResultObj, l, apiProperty, convertor, sid, null);
    }
    /**
     * Every asyncApiCall overload ends here; the shorter ones fill in null URL, convertor, sid or
     * ttid, or a fresh ApiProperty.
     */
    public ApiID asyncApiCall(String baseUrl, Object apiTask,
            Class<?> apiResultObj, MultiTaskAsyncDataListener l, ApiProperty apiProperty,DataStrConvertor convertor, String sid, String ttid) {
        // On the main thread before the SDK is initialised the call is posted to Coordinator
        // instead of blocking, because _asyncApiCall waits for init.
        if(!TaoSDK.inited() && Thread.currentThread().getId()==Looper.getMainLooper().getThread().getId()) {
            TaoLog.Loge("TaoSdk.ApiRequest", "asyncApiCall in main loop waiting for sdk init");
            final String baseUrlF = baseUrl;
            final Object apiTaskF = apiTask;
            final Class<?> apiResultObjF = apiResultObj;
            final MultiTaskAsyncDataListener lF = l;
            final ApiProperty apiPropertyF = apiProperty;
            final DataStrConvertor convertorF = convertor;
            final String sidF = sid;
            final String ttidF = ttid;
            Coordinator.postTask(new Coordinator.TaggedRunnable("apiProxy asyncApiCall") {
                @Override
                public void run() {
					_asyncApiCall(baseUrlF, apiTaskF, apiResultObjF, lF, apiPropertyF, convertorF, sidF, ttidF);
                }
            });
            // The caller gets a new empty ApiID at once; the id made by the posted call is a
            // different object and is not returned to anyone.
            return new ApiID();
        } else {
			return _asyncApiCall(baseUrl, apiTask, apiResultObj, l, apiProperty, convertor, sid, ttid);
        }
    }
	/**
	 * Returns null if SDK init fails or the property asks for the m_bTop path, otherwise the ApiID
	 * from ApiRequestMgr carrying the helper and property.
	 */
	private ApiID _asyncApiCall(String baseUrl, Object apiTask,
			Class<?> apiResultObj, MultiTaskAsyncDataListener l,
			ApiProperty apiProperty, DataStrConvertor convertor, String sid, String ttid) {
		if (!TaoSDK.waitInit()) {
		    return null;
		}
		
		if (apiProperty == null) {
		    apiProperty = new ApiProperty();
		}
		
		// Replaces the proxy-wide listener, which every ProxyListener of this proxy reads.
		this.listener = l;
		
		// An empty apiName falls back to the result class's simple name, used later as the label
		// of error events.
		if (this.apiName.equalsIgnoreCase("")) {
		    this.apiName = apiResultObj.getSimpleName();
		}
		
		if (!apiProperty.m_bTop) {
		    if (mych != null) {
		        ch = mych;
		    } else {
		        ch = new MTOPConnectorHelper(apiResultObj, baseUrl);
		    }
		    ch.setInputObj(apiTask);
			ch.setCustomTtid(ttid);
			if (!TextUtils.isEmpty(sid)) {
				ch.updateSid(sid);
			}
		    // Any priority set by the caller is overwritten with 1.
		    apiProperty.m_priority = 1;
		    
		    if(convertor != null) {
		        ch.setConvertor(convertor);
		    }
		    
		    // The listener keeps the helper for parsing and the property for the retry counter and
		    // cache settings.
		    ProxyListener pl = new ProxyListener(ch, apiProperty);
		    
		    ch.setMachineCheck(apiProperty.getMachineCheck());
		    
		    ApiID id = ApiRequestMgr.getInstance().asyncConnect(ch.getApiUrl(),pl, apiProperty);
		    
		    // The -8 retry path in onDataArrive needs both the id and the proxy; if either is
		    // missing the deferred task sends nothing.
		    pl.setApiID(id);
		    pl.setProxy(this);
		    
		    // kept on the id so that a retry can reuse the helper
		    id.m_mtopConnectorHelper = ch;
		    id.m_apiProperty = apiProperty;
		    return id;
		} else {
		    return null;
		}
	}
    
    public void setMtopConnectHelper(MTOPConnectorHelper ch) {
    	mych = ch;
    }

    /**
     * Sends the same request again with the helper and property stored on the old id, and copies
     * both onto the new id so a further retry can chain from it; returns null when the id carries
     * no helper.
     */
    @Override
    public ApiID asyncRetryApiCall(ApiID id) {
        if (id != null && id.m_mtopConnectorHelper != null) {
        	ProxyListener pl = new ProxyListener(id.m_mtopConnectorHelper,
        			id.m_apiProperty);
        	ApiID ret = ApiRequestMgr.getInstance().asyncConnect(
        			id.m_mtopConnectorHelper.getApiUrl(),
        			pl, id.m_apiProperty);
        	pl.setApiID(ret);
        	pl.setProxy(this);
        	ret.m_mtopConnectorHelper = id.m_mtopConnectorHelper;
        	ret.m_apiProperty = id.m_apiProperty;
        	return ret;
        }
        return null;
    }

    public ApiID asyncApiCall(Object apiTask, Class<?> apiResultObj,
            MultiTaskAsyncDataListener l, ApiProperty apiProperty) {
        return asyncApiCall(null, apiTask, apiResultObj, l, apiProperty, null);
    }

    public ApiID asyncApiCall(Object apiTask, Class<?> apiResultObj,
            MultiTaskAsyncDataListener l, ApiProperty property, String ttid) {
        return asyncApiCall(null, apiTask, apiResultObj, l, property, null, null, ttid);
    }

    public ApiID asyncApiCall(Object apiTask, Class<?> apiResultObj,
            MultiTaskAsyncDataListener l) {
        return asyncApiCall(null, apiTask, apiResultObj, l);
    }

    /**
     * 取消指定id的请求
     * 
     * @param id
     *            指定的id
     */
    @Override
    public boolean cancelApiCall(ApiID id) {
        // Drops any deferred -8 retry task for this id before cancelling the connection itself;
        // the return value comes from cancelConnect alone.
        AsyncMtopTaskMgr.getInstance().removeTask(id.getTaskId());
    	return ApiRequestMgr.getInstance().cancelConnect(id);
    }

    /**
     * Does nothing before the first call has created a helper.
     */
    void setExcludeDataParam(Parameter mParam) {
        if (ch != null)
            ch.setExcludeDataParam(mParam);
    }

    public ApiResult syncApiCall(Object apiTask, Class<?> apiResultObj) {
        return syncApiCall(null, apiTask, apiResultObj, null, null, null);
    }

	public ApiResult syncApiCall(Object apiTask, Class<?> apiResultObj,
			String sid) {
		return syncApiCall(null, apiTask, apiResultObj, null, null, sid);
	}

	/**
	 * Same preparation as the async path but with no init wait and no convertor-free ttid
	 * handling; returns null on the m_bTop path or when syncConnect gives something other than an
	 * ApiResult.
	 */
	public ApiResult syncApiCall(String baseUrl, Object apiTask,
			Class<?> apiResultObj, ApiProperty apiProperty,
			DataStrConvertor convertor, String sid) {

		if (apiProperty == null) {
			apiProperty = new ApiProperty();
		}

		if (this.apiName.equalsIgnoreCase("")) {
			this.apiName = apiResultObj.getSimpleName();
		}

		ApiResult ret = null;

		if (!apiProperty.m_bTop) {

			if (mych != null) {
				ch = mych;
			} else {
				ch = new MTOPConnectorHelper(apiResultObj, baseUrl);
			}

			ch.setInputObj(apiTask);
			if (!TextUtils.isEmpty(sid)) {
				ch.updateSid(sid);
			}
			apiProperty.m_priority = 1;

			if (convertor != null) {
				ch.setConvertor(convertor);
			}

			// Blocks the calling thread until the manager returns.
			Object ret_object = ApiRequestMgr.getInstance().syncConnect(ch,
					apiProperty);
			if (ret_object instanceof ApiResult) {
				ret = (ApiResult) ret_object;
				if (ret.syncApiID != null)
					ret.syncApiID.m_mtopConnectorHelper = ch;
			}
		}
		// Storing the helper and property on syncApiID is what syncRetryApiCall relies on.
		if (ret != null) {
			if (ret.syncApiID != null)
				ret.syncApiID.m_apiProperty = apiProperty;
		}
		return ret;
	}

    /**
     * Resends using the URL of the helper stored on the id and its property; returns null for a
     * null id.
     */
    public ApiResult syncRetryApiCall(ApiID id) {
        return id != null ? ApiRequestMgr.getInstance().syncConnect(
                id.m_mtopConnectorHelper.getApiUrl(), id.m_apiProperty) : null;
    }
    
    /**
     * Filled only by the two fuller constructors.
     */
    class ApiMetaData {
        String baseUrl;

        Object inputDO;
        Class<?> className;
        ApiProperty property;
        DataStrConvertor convertor;
    }


    /**
     * Inner class, so it uses the enclosing proxy's listener, apicontext, apiName and success
     * fields rather than copies.
     */
    class ProxyListener implements AsyncDataListener {

        MTOPConnectorHelper m_ch;
        ApiID apiID;
        ProxyListener(MTOPConnectorHelper ch,ApiProperty property){
            m_ch = ch;
            this.m_property = property;
        }
        
        ApiProxy proxy;
        public void setProxy(ApiProxy curproxy){
            this.proxy = curproxy;
        }
        public void setApiID(ApiID id){
            this.apiID = id;
        }
        
        
        public ApiID getApiID() {
			return apiID;
		}
        public ApiProxy getProxy() {
			return proxy;
		}
        ApiProperty m_property;
        
        @Override
        public void onProgress(String desc, int size, int totalSize) {
            if (listener != null) {
                listener.onProgress(apicontext, desc, size, totalSize);
            }
        }
        
        /**
         * Removes the headers that addTaskIdToHeader put in, so a later use of the same property
         * does not send them.
         */
        private void clearAsyncHeaderParam(ApiProperty property) {
            if (property != null) {
                Map<String,String> headers = property.getInputConnectionHeader();
                if (headers != null) {
                    headers.remove("taskId");
                    headers.remove("async");
                }
            }
        }

        /**
         * Entry point for every result, including the cancellation result built by the deferred
         * task, which has code -1 and so goes straight to delivery.
         */
        @Override
        public void onDataArrive(ApiResult res) {    
            if(res == null) {
                res = new ApiResult(-1000, "内部错：结果对象为空", null);
            }
            
            if (m_property == null) {
                m_property = new ApiProperty();
            }
            // The counter lives on the ApiProperty shared by the original call and each retry, so
            // it counts consecutive -8 results; times is the value before the increment.
            int times = m_property.asymtopRetryTime ++;
            if (res.resultCode == -8) {
                // Example: the first five -8 results see times 0 to 4 and are retried; the sixth
                // sees 5 and becomes an error result.
                if (times > 4) {
                    res = new ApiResult(-1000,"内部错：重试超过最大次数", null);
                } else {
                    final AsyncMtopResult param = res.getAsyncResult();
                    // Run by AsyncMtopTaskMgr later; the cancel flag decides between reporting a
                    // cancellation and resending with the task id in the headers.
                    CancelableTask task = new CancelableTask() {
                        @Override
                        public boolean call() {
                            if (cancel) {
                                ProxyListener.this.onDataArrive(new ApiResult(-1, "内部错：请求被取消", null));
                            } else {
                                if (proxy != null && apiID != null) {
                                    proxy.addTaskIdToHeader(apiID, param);
                                    proxy.asyncRetryApiCall(apiID);
                                }
                            }
                            return false;
                        }
                    };
                    // A scheduled retry returns without notifying the listener; if scheduling
                    // fails the error result falls through to normal delivery.
                    boolean isAdd = AsyncMtopTaskMgr.getInstance().addTask(param.getTaskId(), task, param.getTimeout());
                    if (isAdd) {
                        return;
                    } else {
                        res = new ApiResult(-1000,"内部错：异步化加入任务失败", null);
                    }
                }
            }
            
            // Any delivered result, success or failure, resets the counter and strips the async
            // headers.
            m_property.asymtopRetryTime = 0;
            clearAsyncHeaderParam(m_property);
            
            if (listener != null) {
                // Transport-level failures are passed on unparsed; only successful responses may
                // need parsing.
                if (res != null && res instanceof ApiResult && res.isSuccess()) {
                    if(res.data == null) {
                        // The raw bytes are parsed with this request's helper and then released;
                        // the parsed object is cast to ApiResult.
                        Object o = m_ch.syncPaser(res.bytedata);
                        res.bytedata = null;
                        if(m_property != null && ((ApiResult)o).isApiSuccess()) {//success
                            success = true;
                            String key;
                            if ((key = m_property.getCacheKey()) != null) {
                                // The cache keeps the shorter lifetime: a response expiring in 60
                                // with a property value of 300 is cached with 60.
                                int exptime = res.expireTime<m_property.expireTime ? res.expireTime : m_property.expireTime;
                                ApiCache.getInstance().setCacheData(key, (ApiResult)o, m_property.getCachePolicy(), m_property.getCacheStoragePolicy(), exptime);
                            }     
                        } else {
                            String errMsg = "Error Code," + ((ApiResult)o).errCode + ",DESC," + ((ApiResult)o).errDescription;
                            if(m_ch != null) {
                                errMsg += ",URL," + m_ch.getApiUrl();
                            }
                            TaoLog.Loge("TaoSdk.ApiRequest", "api error caught:" + errMsg);
                            // The event carries apiName and the error code, description and, when
                            // known, the URL.
                            TBS.Ext.commitEvent("Api_PersistStat", 17778, ApiProxy.this.apiName, errMsg);
                        }
                        listener.onDataArrive(apicontext, (ApiResult)o); 
                    } else {
                        listener.onDataArrive(apicontext,res);
                    }
                } else {
                    listener.onDataArrive(apicontext,res);//抛出错误的结果对象
                    TaoLog.Logd(TAG, "Response obj is null or not instance of ApiResult");
                }
            }
        }
    }


	/**
	 * Creates the header map when the property has none; async is stored as its string form.
	 */
	public void addTaskIdToHeader(ApiID apiID, AsyncMtopResult param) {
        if (apiID != null && apiID.m_apiProperty != null && param != null) {
            if (apiID.m_apiProperty.getInputConnectionHeader() == null) {
                apiID.m_apiProperty.setInputConnectionHeader(new HashMap<String,String>());
            }
            apiID.m_apiProperty.getInputConnectionHeader().put("taskId", param.getTaskId());
            apiID.m_apiProperty.getInputConnectionHeader().put("async", "" + param.getAsync());
        }
    }
	
}
