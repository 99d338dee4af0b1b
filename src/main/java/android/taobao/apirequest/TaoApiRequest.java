/*
 * Extends ApiRequest to build signed API URLs: callers add query parameters and optional data
 * parameters, then call one of the generalRequestUrl overloads, and every overload ends in the
 * six-argument form. That form adds ttid, imei, imsi and device id, packs dataParams into a JSON
 * data parameter, stamps t and appKey, signs the map through doSign, and then removes appSecret
 * and ecode before the parent builds the URL. imei, imsi, the context and the ISign are static, so
 * init and setISign affect every instance; init supplies the context used to look up imei or imsi
 * again when either is empty.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.common.TaoSDK;
import android.taobao.common.i.ISign;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoApiSign;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.securityjni.SecBody;
import com.taobao.statistic.TBS;
import com.taobao.tao.timestamp.TimeStampManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaoApiRequest extends ApiRequest {
    private static ISign mSign;
    private static Context mContext;
    private static String imei;
    private static String imsi;

    /**
     * Caches imei and imsi once; generalRequestUrl repeats the lookup whenever a cached value is
     * empty.
     */
    public static void init(Context ctx) {
        imei = PhoneInfo.getImei(ctx);
        imsi = PhoneInfo.getImsi(ctx);
        mContext = ctx;
    }

    /**
     * These entries are not sent as separate parameters; when the map is non-empty they are
     * serialized together into a single data parameter.
     */
    public HashMap<String, String> dataParams = new HashMap<String, String>();

    /**
     * Each element must be a Map.Entry, as produced by entrySet().toArray(); any other element
     * type throws ClassCastException.
     */
    public void addParams(Object[] params) {
        if (null != params) {
            for (int i = 0; i < params.length; i++) {
                addParams(((Map.Entry<String, String>) params[i]).getKey(),
                        ((Map.Entry<String, String>) params[i]).getValue());
            }
        }
    }

    public void addDataParam(Object[] params) {
        if (null != params) {
            for (int i = 0; i < params.length; i++) {
                addDataParam(((Map.Entry<String, String>) params[i]).getKey(),
                        ((Map.Entry<String, String>) params[i]).getValue());
            }
        }
    }

    public void addDataParam(Map<String, String> params) {
        if (params != null) {
            addDataParam(params.entrySet().toArray());
        }
    }

    /**
     * Pairs with a null key or null value are dropped without notice; a repeated key replaces the
     * earlier value.
     */
    public void addDataParam(String key, String value) {
        if (null != key && null != value) {
            dataParams.put(key, value);
        }
    }

    /**
     * Clears both maps, including the t, appKey and sign entries left by an earlier URL build, so
     * a reused request starts empty.
     */
    public void resetParams() {
        params.clear();
        dataParams.clear();
    }

    public String generalRequestUrl(boolean machineCheck, String strApiUrl) {
        return generalRequestUrl(strApiUrl, true, false, 0, machineCheck);
    }

    public String generalRequestUrl(boolean machineCheck, String strApiUrl, boolean needSign) {
        return generalRequestUrl(strApiUrl, needSign, false, 0, machineCheck);
    }

    public String generalRequestUrl(boolean machineCheck, String strApiUrl, boolean needSign,
            String ttid) {
        return generalRequestUrl(strApiUrl, needSign, false, 0, machineCheck, ttid);
    }

    @Override
    public String generalRequestUrl(String strApiUrl) {
        return generalRequestUrl(strApiUrl, true);
    }

    public String generalRequestUrl(String strApiUrl, boolean needSign) {
        return generalRequestUrl(strApiUrl, needSign, false, 0, false);
    }

    private void _addParamTo(String key, String value, HashMap<String, String> inParams) {
        if (key != null && value != null) {
            inParams.put(key, value);
        }
    }

    String doSign(String strApiURL, HashMap<String, String> inParams) {
        String sign = null;
        String api = inParams.get("api");
        // Waits for SDK initialization before the signer or any SDKConfig value is read.
        TaoSDK.waitInit();
        if (null != mSign) {// 使用用户提供的加签逻辑
            String customSign = mSign.getSign(inParams);

            if (TextUtils.isEmpty(SDKConfig.getInstance().getGlobalAppSecret())) {
                // 全局 Secret为空时候，则直接返回使用用户提供的加签逻辑
                sign = customSign;
            } else {
                // appSecret goes into the same map that is signed; generalRequestUrl removes it
                // afterwards, so it affects the signature but is not sent.
                _addParamTo("appSecret", SDKConfig.getInstance().getGlobalAppSecret(), inParams);
                // 用旧方法加签一次
                String oldSign = TaoApiSign.getSign(inParams);

                // 比较新旧两个逻辑生成的签名是否一致
                String errorString = null;
                // For example, customSign "abc" with oldSign "abd" logs and commits a mismatch and
                // returns "abd"; when both are empty, sign stays null.
                if (TextUtils.isEmpty(customSign) && TextUtils.isEmpty(oldSign)) {
                    errorString = "api=" + api + "  two signs value are null ";
                } else if (TextUtils.isEmpty(customSign)) {
                    errorString = "api=" + api + " customSign is null --- oldSign==" + oldSign;
                    sign = oldSign;
                } else if (TextUtils.isEmpty(oldSign)) {
                    errorString = "api=" + api + " old sign is null --- customSign==" + customSign;
                    sign = customSign;
                } else {
                    if (!oldSign.equals(customSign)) {
                        errorString = "  customSign != old sign  api=" + api + "----customSign=="
                                + customSign + "---old Sign==" + oldSign;
                    }
                    sign = oldSign;
                }
                if (!TextUtils.isEmpty(errorString)) {
                    TaoLog.Loge("tag_sign", errorString);
                    /** 加签的时候，上报API以及签名生成值 */
                    TBS.Ext.commitEvent("tag_sign", SDKConstants.ID_PAGE_SIGN_STAT, errorString);
                }
            }
        } else {// 没有Isign加签接口
            TaoLog.Logd("tag_sign", "mSign is null!");
            if (TextUtils.isEmpty(SDKConfig.getInstance().getGlobalAppSecret())) {
                // With neither a signer nor a global secret, this only logs, and doSign returns
                // null.
                TaoLog.Loge("tag_sign", "必须提供继承ISign接口的加签对象或者Appsecret" + api);
            } else {
                TaoLog.Logd("tag_sign", "old sign method with appsecret ");
                _addParamTo("appSecret", SDKConfig.getInstance().getGlobalAppSecret(), inParams);
                sign = TaoApiSign.getSign(inParams);
            }
        }
        return sign;
    }

    public String generalRequestUrl(String strApiUrl, boolean needSign, boolean isBigPipe,
            long bigPipeTime) {
        return generalRequestUrl(strApiUrl, needSign, isBigPipe, bigPipeTime, false);
    }

    public String generalRequestUrl(String strApiUrl, boolean needSign, boolean isBigPipe,
            long bigPipeTime, boolean machineCheck) {
        return generalRequestUrl(strApiUrl, needSign, isBigPipe, bigPipeTime, machineCheck, null);
    }

    public String generalRequestUrl(String strApiUrl, boolean needSign, boolean isBigPipe,
            long bigPipeTime, boolean machineCheck, String TTID) {
        // A non-empty TTID argument overrides the global TTID.
        if (null != TTID && !TextUtils.isEmpty(TTID)) {
            addParams("ttid", TTID);
        } else {
            addParams("ttid", SDKConfig.getInstance().getGlobalTTID());
        }
        if (TextUtils.isEmpty(imei)) {
            imei = PhoneInfo.getImei(mContext);
        }
        addParams("imei", imei);

        if (TextUtils.isEmpty(imsi)) {
            imsi = PhoneInfo.getImsi(mContext);
        }
        addParams("imsi", imsi);

        String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(
                SDKConfig.getInstance().getGlobalContext(),
                SDKConfig.getInstance().getGlobalAppkey());
        // deviceId is left out when DeviceIDManager returns an empty value.
        if (!TextUtils.isEmpty(deviceId)) {
            addParams("deviceId", deviceId);
        }

        // 有些接口使用data参数
        if (dataParams.size() > 0) {
            // The data parameter is added before the signing step, so it is covered by the
            // signature.
            processDataParam();
        }

        // step--1 sign
        if (needSign && !isBigPipe) {
            // The timestamp is converted from milliseconds to seconds, so 12345678 ms becomes
            // 12345; the same value is both t and the input to the wua data.
            long currentTime = TimeStampManager.instance().getCurrentTimeStamp() / 1000;
            // make sure 't' just one
            if (params.containsKey("t"))
                params.remove("t");
            addParams("t", String.valueOf(currentTime));
            /* 机器校验时获取wua */
            if (machineCheck) {
                // The cast requires the global context to be a ContextWrapper; any other Context
                // type throws ClassCastException.
                SecBody body = new SecBody((ContextWrapper) SDKConfig.getInstance()
                        .getGlobalContext());
                String wua = body.getSecBodyData(String.valueOf(currentTime));
                addParams("wua", wua);
            }
            addParams("appKey", SDKConfig.getInstance().getGlobalAppkey());
            // Signs the whole params map, which by now holds t, appKey, the optional wua and data,
            // and, after doSign, appSecret; sign is added only afterwards, so it is not part of
            // its own input.
            String signStr = doSign(strApiUrl, params);
            super.addParams("sign", signStr);
        }

        // When isBigPipe is true, the signing block above is skipped even if needSign is true; the
        // caller's bigPipeTime becomes t and v is removed, while other requests get v set to "*"
        // when none was given.
        if (isBigPipe) {
            addParams("t", String.valueOf(bigPipeTime));
            addParams("appKey", SDKConfig.getInstance().getGlobalAppkey());
            if (params.containsKey("v"))
                params.remove("v");
        } else {
            if (!params.containsKey("v"))
                params.put("v", "*");
        }
        // This removal runs after signing, so appSecret added by doSign never reaches the URL; any
        // ecode entry in params is removed the same way.
        if (params.containsKey("appSecret"))
            params.remove("appSecret");
        if (params.containsKey("ecode"))
            params.remove("ecode");
        return super.generalRequestUrl(strApiUrl);
    }

    protected void processDataParam() {
        // The data value is the JSON object text of dataParams, such as {"id":"1"} for a single
        // entry.
        JSONObject jso = new JSONObject(dataParams);
        String jsoStr = jso.toString();
        super.addParams("data", jsoStr);
    }

    public static void setISign(ISign isign) {
        mSign = isign;
    }

    /**
     * Fills a caller-supplied map, not params, with appKey, imei, imsi and t, and adds ecode when
     * machineChk is true and the provider returns non-null; it does not sign. When machineChk is
     * true, getGlobalIEcodeProvider must not return null.
     */
    void addSysParamBigPipe(HashMap<String, String> inParams, long bigPipeTime, boolean machineChk) {
        inParams.put("appKey", SDKConfig.getInstance().getGlobalAppkey());
        if (TextUtils.isEmpty(imei)) {
            imei = PhoneInfo.getImei(mContext);
        }
        inParams.put("imei", imei);

        if (TextUtils.isEmpty(imsi)) {
            imsi = PhoneInfo.getImsi(mContext);
        }
        inParams.put("imsi", imsi);

        inParams.put("t", String.valueOf(bigPipeTime));

        if (machineChk) {
            String ecode = SDKConfig.getInstance().getGlobalIEcodeProvider().getEcode();
            if (ecode != null) {
                inParams.put("ecode", ecode);
            }
        }
    }
}
