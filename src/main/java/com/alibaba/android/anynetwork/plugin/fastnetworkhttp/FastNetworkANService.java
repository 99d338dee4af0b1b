/*
 * Adapts the generic request service interface to an IFastNetwork instance and handles only
 * requests whose base type is "mtop". Each request goes through the converter to a library request
 * and is run synchronously or asynchronously, and the result is converted back. Async ids are
 * wrapped together with their type so that cancelRequest can route them. The config stored by init
 * or updateConfig is passed to every conversion, so it should be set before the first request.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.anynetwork.core.utils.ANLog;
import com.alibaba.android.anynetwork.plugin.fastnetworkhttp.impl.FastNetworkConverterDefaultImpl;
import com.alibaba.android.fastnetwork.FastNetworkManager;
import com.alibaba.android.fastnetwork.IFastNetwork;
import com.alibaba.android.fastnetwork.http.FNHttpResponse;

public class FastNetworkANService implements IANService {

    private final static String TAG = "FastNetworkANService";
    private IFastNetwork mFastNetwork;
    private ANConfig mConfig;
    /**
     * Never null after construction, because a null argument is replaced by the default converter.
     */
    private IFastNetworkConverter mConverter;

    /**
     * 如果不需要自己定制FastNetwork里的对象转换，建议直接调用该方法
     */
    public FastNetworkANService(IFastNetwork fastNetwork) {
        this(fastNetwork, null);
    }

    /**
     * 如果需要自己定制FastNetwork里的对象转换，不需要定制时converter传入null即可
     */
    public FastNetworkANService(IFastNetwork fastNetwork, IFastNetworkConverter converter) {
        // Rejects null up front because every request method calls the library without checking
        // it.
        if (fastNetwork == null) {
            throw new IllegalArgumentException("FastNetwork can't be null");
        }
        this.mFastNetwork = fastNetwork;
        if (converter == null) {
            this.mConverter = new FastNetworkConverterDefaultImpl();
        } else {
            this.mConverter = converter;
        }
        this.mConfig = null;
    }

    public IFastNetworkConverter getConverter() {
        return mConverter;
    }

    /**
     * init会调用updateConfig
     */
    @Override
    public void init(ANConfig config) {
        updateConfig(config);
    }

    @Override
    public void updateConfig(ANConfig config) {
        // A null config is ignored, which leaves the previous config and the library settings
        // unchanged.
        if (config != null) {
            FastNetworkManager.setDebug(config.isDebug());
            // The debug flag and the log proxy are applied through static calls on the manager,
            // not on mFastNetwork; a null log proxy from the config is passed on as null.
            FastNetworkManager.setLogProxy(this.mConverter.convertLogProxy(config.getLogProxy()));
            mConfig = config;
        }
    }

    /**
     * 只支持SupportBaseType.TYPE_MTOP类型的同步请求
     */
    @Override
    public ANResponse syncRequest(ANRequest request) {
        ANResponse response = null;
        final String type = request.getBaseType();
        ANLog.d(TAG, "syncRequest type:" + type);
        if (SupportBaseType.TYPE_MTOP.equals(type)) {
            FNHttpResponse fnResponse = mFastNetwork.syncHttpRequest(
                    mConverter.convertANRequest2FNHttpRequest(mConfig, request));
            response = mConverter.convertFNHttpResponse2ANResponse(fnResponse);
        } else {
            ANLog.e(TAG, "syncRequest nonsupport type");
            // An unsupported type still yields a response rather than null, with base code -1003
            // and the type in the message.
            response = ANResponse.generateFailResponse(type, -1003, "Fastnetwok sync nonsupport type:" + type);
        }
        return response;
    }

    @Override
    public ANRequestId asyncRequest(ANRequest request) {
        ANRequestId anRequestID = null;
        final String type = (String) request.getProperty("base_type");
        ANLog.d(TAG, "asyncRequest type:" + type);
        if (SupportBaseType.TYPE_MTOP.equals(type)) {
            // The proxy converts the library response with this same converter before it invokes
            // the request's own callback.
            int fnRequestID = mFastNetwork.asyncHttpRequest(mConverter.convertANRequest2FNHttpRequest(mConfig, request),
                    new HttpAsyncCallbackProxy(request.getNetworkAsyncCallback(), mConverter));
            // The wrapper keeps the type so that cancelRequest can route the int id; for an
            // unsupported type the method returns null instead of an id.
            anRequestID = new ANRequestId(new FNRequestIdWrapper(type, fnRequestID));
        } else {
            ANLog.e(TAG, "asyncRequest nonsupport:" + type);
        }
        return anRequestID;
    }

    @Override
    public boolean isSupportRequest(ANRequest request) {
        boolean isSupport = false;
        String type = (String) request.getProperty("base_type");
        if (SupportBaseType.TYPE_MTOP.equals(type)) {
            isSupport = true;
        }
        return isSupport;
    }


    @Override
    public boolean cancelRequest(ANRequestId requestID) {
        boolean isCanceled = false;
        // A null id or a null inner object returns false without calling the library.
        if ((requestID == null) || (requestID.idObj == null)) {
            return false;
        }

        // Expects idObj to be an FNRequestIdWrapper as created by asyncRequest; any other object
        // throws ClassCastException.
        final String type = ((FNRequestIdWrapper) requestID.idObj).type;
        if (SupportBaseType.TYPE_MTOP.equals(type)) {
            mFastNetwork.cancelMtopRequest(((FNRequestIdWrapper) requestID.idObj).id);
            // Reports true once the cancel call has been issued; the library's outcome is not
            // checked.
            isCanceled = true;
        } else {
            ANLog.e(TAG, "cancel nonsupport:" + type);
        }

        return isCanceled;
    }

    /**
     * @param dataKey 该插件不用返回任何value，均返回null
     */
    @Override
    public Object getDataByKey(String dataKey) {
        if (TextUtils.isEmpty(dataKey)) ;// no op
        return null;
    }

}
