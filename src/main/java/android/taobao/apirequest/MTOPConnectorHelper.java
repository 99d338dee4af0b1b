/*
 * Builds the request URL for one API call from an input object plus optional parameters, and
 * parses the raw response bytes into an ApiResult. getApiUrl calls preProcess, which converts
 * inputObj with ReflectUtil and reads its public VERSION, API_NAME, NEED_ECODE, ORIGINALJSON and
 * NEED_SESSION fields to add the v, api, ecode, type and sid parameters. The resulting request
 * then generates the URL from the machine-check flag, base URL, sign flag and custom ttid. The
 * setters (setInputObj, setParam, setExcludeDataParam, updateSid, setConvertor, setCustomTtid)
 * only take effect if called before getApiUrl. syncPaser decodes JSON into outDOClass and turns
 * the BaseOutDo ret array into an error code and description.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConfig;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

public class MTOPConnectorHelper implements DLConnectorHelper {

    /**
     * Read once when the helper is constructed; used only when baseUrl is null or blank at
     * preProcess time.
     */
    protected String defaultBaseUrl = SDKConfig.getInstance().getGlobalBaseUrl();

    private static final String TAG = "MTOPConnectorHelper";

    protected Parameter mDataParam;
    protected Parameter mParam;
    protected boolean mSign = true;

    protected Object inputObj;
    protected Class<?> outDOClass;
    protected String baseUrl;

    protected String mNewSid;
    private String api;

    private boolean mMachineCheck;

    private String mCustomTtid;

    /**
     * Holds the provider obtained at construction, so replacing the global provider later does not
     * affect this instance.
     */
    protected IEcodeProvider provider = SDKConfig.getInstance().getGlobalIEcodeProvider();

    public MTOPConnectorHelper(Class<?> outputDOClass) {
        if (outputDOClass == null) {
            TaoLog.Loge(TAG, "OutPutDOClass IS NULL");
        }
        this.outDOClass = outputDOClass;
        // A null baseUrl makes preProcess fall back to defaultBaseUrl.
        baseUrl = null;
    }

    /**
     * 定制外部baseUrl 机制的调用
     *
     * @param outputDOClass
     * @param baseUrl
     */
    public MTOPConnectorHelper(Class<?> outputDOClass, String baseUrl) {
        this.outDOClass = outputDOClass;
        this.baseUrl = baseUrl;
    }

    //设置是否开机参数
    public void setMachineCheck(boolean isMachineCheck) {
        this.mMachineCheck = isMachineCheck;
    }

    public boolean isMachineCheck() {
        return mMachineCheck;
    }


    @Override
    public String getApiUrl() {
        MTaoApiRequest mTaoApiRequest = preProcess();
        // The convertor must be set on the request before the URL is generated.
        mTaoApiRequest.setConvertor(mConvertor);
        String retStr = mTaoApiRequest.generalRequestUrl(mMachineCheck, baseUrl, mSign, mCustomTtid);
        TaoLog.Logd(TAG, "url:" + retStr);
        return retStr;
    }

    /**
     * update sid
     *
     * @param mNewSid
     */
    public void updateSid(String mNewSid) {
        // Only stored; it is applied at the next preProcess, both as a data parameter and possibly
        // as a top-level parameter.
        this.mNewSid = mNewSid;
    }

    /**
     * 根据输入对象和参数构建请求
     */
    public MTaoApiRequest preProcess() {
        MTaoApiRequest mTaoApiRequest = ReflectUtil.convert(inputObj, true);
        if (mNewSid != null) {
            // The sid is JSON-encoded as a data parameter, so abc becomes "abc" with quotes; this
            // happens whether or not NEED_SESSION is set.
            mTaoApiRequest.addDataParam("sid", JSON.toJSONString(mNewSid));
        }
        if (inputObj != null) {
            Object obj = ReflectUtil.getPublicFieldValueByName("VERSION", inputObj);
            if (obj != null) {
                String version = obj.toString();
                mTaoApiRequest.addParams("v", version);
            }

            obj = ReflectUtil.getPublicFieldValueByName("API_NAME", inputObj);
            if (obj != null) {
                // api is only updated when the input object has API_NAME, so getApi returns the
                // value recorded by the latest preProcess that found one.
                api = obj.toString();
                mTaoApiRequest.addParams("api", api);
            }

            // check ecode 检查是否需要加上ecode字段拼接
            if (needEcode(inputObj) && provider != null) {
                String ecode = provider.getEcode();
                mTaoApiRequest.addParams("ecode", ecode);
            }

            if (needJsonType(inputObj)) {
                mTaoApiRequest.addParams("type", "originaljson");
            }

        }

        // A whitespace-only URL is also replaced, and the field itself is overwritten, so
        // getBaseUrl returns the default afterwards.
        if (baseUrl == null || baseUrl.trim().length() == 0) {
            baseUrl = defaultBaseUrl;
        }

        // 附加业务参数
        if (mDataParam != null) {
            // Parameters from setParam go into the data parameters, while those from
            // setExcludeDataParam go to the top level.
            mTaoApiRequest.addDataParam(mDataParam.getKeyValueArray());
        }

        if (mParam != null) {
            mTaoApiRequest.addParams(mParam.getKeyValueArray());
        }

        if (mNewSid != null) {
            // A top-level sid is always added when there is no input object; otherwise it is added
            // only when NEED_SESSION is true.
            if (inputObj == null)
                mTaoApiRequest.addParams("sid", mNewSid);
            else if (needSession(inputObj)) {
                mTaoApiRequest.addParams("sid", mNewSid);
            }
        }
        return mTaoApiRequest;
    }

    /**
     * check session need
     *
     * @param inputObj
     * @return
     */
    protected boolean needSession(Object inputObj) {
        // needs to check session
        Object obj = ReflectUtil.getPublicFieldValueByName("NEED_SESSION", inputObj);
        // A missing field means false; a non-Boolean value in that field would throw
        // ClassCastException from the cast.
        Boolean needSession = false;
        if (obj != null) {
            needSession = (Boolean) obj;
        }
        return needSession;
    }

    /**
     * check ecode need
     *
     * @param inputObj
     * @return
     */
    protected boolean needEcode(Object inputObj) {
        // needs to check ecode
        Object obj = ReflectUtil.getPublicFieldValueByName("NEED_ECODE", inputObj);
        Boolean needEcode = false;
        if (obj != null) {
            needEcode = (Boolean) obj;
        }
        return needEcode;
    }

    /**
     * check originaljson type need
     *
     * @param inputObj
     * @return
     */
    protected boolean needJsonType(Object inputObj) {
        // needs to check originaljson type
        Object obj = ReflectUtil.getPublicFieldValueByName("ORIGINALJSON", inputObj);
        Boolean originType = false;
        if (obj != null) {
            originType = (Boolean) obj;
        }

        return originType;
    }


    /**
     * api 调用解析
     */
    @Override
    public Object syncPaser(byte[] value) {
        // Implements the interface's parse method by parsing into the class given at construction.
        return syncParser(value, outDOClass);
    }

    /**
     * @param value
     * @param outClass
     * @return
     */
    protected ApiResult syncParser(byte[] value, Class<?> outClass) {
        ApiResult apiResult;
        if (value != null && value.length != 0) {

            try {
                // The decoded string is used only for logging; fastjson parses the raw bytes
                // directly.
                String result = new String(value, "utf-8");
                TaoLog.Logd(TAG, "result : " + result);
                Object outDO = JSON.parseObject(value, outClass);
                apiResult = object2ApiResult(outDO);
            } catch (Exception e) {
                TaoLog.Loge(TAG, "PARSE EXCEPTION");
                // Any exception during parsing or conversion produces the same -1000 result with a
                // generic message.
                apiResult = new ApiResult(-1000, "服务端返回数据格式不正确！", null);
            }
        } else {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
            apiResult = new ApiResult(-1000, "服务端返回数据格式不正确！", null);
        }
        return apiResult;
    }

    protected ApiResult object2ApiResult(Object outDO) {
        ApiResult apiResult;
        if (outDO != null && outDO instanceof BaseOutDo) {
            BaseOutDo mtopBaseDo = (BaseOutDo) outDO;
            // Starts as 200 with the parsed object attached; the error fields come from the ret
            // array.
            apiResult = new ApiResult(200);
            apiResult.data = mtopBaseDo;

            //开始解析mtop,如果失败，回调直接取到error代码和信息
            String[] ret = mtopBaseDo.getRet();
            if (ret != null && ret.length > 0) {
                ApiResponse response = new ApiResponse();
                // ApiResponse.parserRet splits the ret strings into errCode and errInfo, which
                // become errCode and errDescription.
                response.parserRet(ret);
                apiResult.errCode = response.errCode;
                apiResult.errDescription = response.errInfo;
            } else {
                // ret 为空
                TaoLog.Loge(TAG, "PARSE RET IS NULL OR LENGTH IS ZERO ");
                // With no ret the data object is still attached, but resultCode becomes -1000.
                apiResult.resultCode = -1000;
            }
        } else {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
            // A null result, or one that is not a BaseOutDo, yields -1000 with no data.
            apiResult = new ApiResult(-1000);
        }
        return apiResult;
    }


    public void setInputObj(Object outDO) {
        this.inputObj = outDO;
    }


    public static final String VALUE = "VALUE";
    public static final String KEY = "KEY";
    public static final String ERR_CODE = "ERR_CODE";
    public static final String ISDATAPARAM = "isDataParam";
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";

    public String getApi() {
        return api;
    }

    @Override
    public void setParam(Parameter param) {
        // Despite the interface name, this sets the data parameters (mDataParam), not mParam.
        this.mDataParam = param;
    }


    public void setExcludeDataParam(Parameter param) {
        this.mParam = param;
    }

    public void setSign(boolean sign) {
        this.mSign = sign;
    }

    public ApiProxy.DataStrConvertor mConvertor;

    public void setConvertor(ApiProxy.DataStrConvertor convertor) {
        this.mConvertor = convertor;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * 设置定制的ttid 
     * @param ttid
     */
    public void setCustomTtid(String ttid) {
        this.mCustomTtid = ttid;
    }
}
