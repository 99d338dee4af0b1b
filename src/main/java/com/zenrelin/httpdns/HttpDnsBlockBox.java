/*
 * Uses SecurityGuardManager from the imported security SDK to sign request data and to encrypt and
 * decrypt strings under one app key and one encryption type. Every SDK lookup passes the static
 * context stored by setBlackContext, which starts as null. The signing and cipher methods turn a
 * missing manager, component, input or result into an empty string, so callers test for emptiness
 * rather than null.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import com.zenrelin.httpdns.util.BasicTools;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 黑盒类
 */
class HttpDnsBlockBox {

    final int ENCRYPT_TYPE = 1;  //加密的类型为1
    final String APP_KEY = "YOUR_APP_KEY";    //申请的appKey
    /**
     * Static and shared; once it holds a non-null context, setBlackContext never replaces it.
     */
    private static Context context = null;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    //实例化构造函数
    private HttpDnsBlockBox() {
    }

    //单例模式
    private static class Singleton {
        static HttpDnsBlockBox instance = new HttpDnsBlockBox();
    }

    //获取单例
    public static HttpDnsBlockBox getInstance () {
        return Singleton.instance;
    }

    //设置上下文
    public void setBlackContext(Context cxt) {
        lock.writeLock().lock();
        if (context == null) {
            context  = cxt;
        }
        lock.writeLock().unlock();
    }

    //获取校验和
    public String getCheckSum(String data) {
        String ret = "";

        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
        if (sgMgr != null && data != null) {
            ISecureSignatureComponent ssComp = sgMgr.getSecureSignatureComp();
            if (ssComp != null) {
                SecurityGuardParamContext param = new SecurityGuardParamContext();
                param.appKey = APP_KEY;
                param.paramMap.put("INPUT", data);
                param.requestType = 0;
                String ssStr = ssComp.signRequest(param);
                if (ssStr == null) {
                    HttpDnsLog.Loge("httpdns", "#####################ssStr=null");
                } else {
                    HttpDnsLog.Logd("httpdns", "#######################black mc=" + ssStr);
                    // Only signatures of at least 32 characters are used, cut to their first 32;
                    // shorter ones leave the result empty, which getQueryArgsSecurity treats as
                    // having no checksum.
                    if (ssStr.length() >= 32)
                        ret = ssStr.substring(0, 32);
                }
            }
        } else {
            if (sgMgr == null) {
                HttpDnsLog.Loge("httpdns", "#######################sgMgr:null");
            } else {
                HttpDnsLog.Loge("httpdns", "#######################data:null");
            }
        }
        return ret;
    }

    //将字符串进行加密
    public String encryptString(String data) {
        String res = "";
        IStaticDataEncryptComponent sdeComp = getIStaticDataEncryptComponent();

        // Null or empty input skips the SDK call and returns an empty string.
        if (sdeComp != null && !BasicTools.checkNullOrEmpty(data)) {
            // Uses the same type and key as decryptString.
            res = sdeComp.staticSafeEncrypt(ENCRYPT_TYPE, APP_KEY, data);
            if (res == null){
                res = "";
            }

            HttpDnsLog.Logd("HTTPDNS", "[encryptString] RESULT : origin length  " + data.length() + " encrpt len " + res.length());
        }
        return res;
    }

    //将字符串解密
    public String decryptString(String data) {
        HttpDnsLog.Logd("httpdns", "decrypt inil begin");
        String res = "";
        IStaticDataEncryptComponent sdeComp = getIStaticDataEncryptComponent();
        if (sdeComp != null && !BasicTools.checkNullOrEmpty(data)) {
            HttpDnsLog.Logd("httpdns", "decrypt begin");
            res = sdeComp.staticSafeDecrypt(ENCRYPT_TYPE, APP_KEY, data);
            if (res == null){
                res = "";
            }
            HttpDnsLog.Logd("httpdns", "decrypt end");
        }
        return res;
    }

    /**
     * Returns null, not an empty result, when the manager cannot be obtained; encryptString and
     * decryptString both check for that.
     */
    public IStaticDataEncryptComponent getIStaticDataEncryptComponent() {
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
        IStaticDataEncryptComponent sdeComp = null;
        if (sgMgr == null) {
            HttpDnsLog.Loge("HTTPDNS", "[encryptString] sgMgr null");

        } else {
            sdeComp = sgMgr.getStaticDataEncryptComp();
        }

        return sdeComp;
    }
}
