/*
 * Sends the loginByKey request synchronously and hands back the raw MtopResponse. The request
 * always asks for cookies and an SSO token along with the verification result.
 */
package com.taobao.login4android.biz.loginByKey;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.biz.loginByKey.mtop.ComTaobaoMtopLoginLoginByKeyRequest;
import com.taobao.login4android.log.LoginTLogAdapter;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * 同步调用loginByKey接口验证Key的Business
 */
public class LoginByKeyBusiness {
    public static final String TAG = "LoginByKeyBusiness";

    /**
     * The int type widens to the request's long field. The caller waits for the reply here.
     */
    public MtopResponse loginByKey(String key, int type) {
        ComTaobaoMtopLoginLoginByKeyRequest request = new ComTaobaoMtopLoginLoginByKeyRequest();
        request.setKey(key);
        request.setType(type);
        request.setNeedCookie(true);
        request.setNeedSSOToken(true);
        MtopResponse response = null;
        try {
            // The application context selects the Mtop instance, and the provider's TTID is passed
            // along with the built request.
            response = Mtop.instance(DataProviderFactory.getApplicationContext()).build(request, DataProviderFactory.getDataProvider().getTTID()).syncRequest();
            LoginTLogAdapter.d(TAG, "receive MtopResponse");
        } catch (Exception e) {
            // Any exception is logged and swallowed, leaving response null, so callers must check
            // for null before reading it.
            LoginTLogAdapter.d(TAG, "MtopResponse error, " + e.getMessage());
            e.printStackTrace();
        }
        return response;
    }
}
