// Stand-in for the account SDK: the web pages of the account flows, on the account web host.
package com.ali.user.mobile.url.service.impl;

import android.net.Uri;

import com.ali.user.mobile.url.service.UrlFetchService;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;

public class UrlFetchServiceImpl implements UrlFetchService {
    public static final String ACCOUNT_WEB_HOST = "http://passport.example/";

    @Override
    public H5UrlRes foundH5urls(String scene, String deviceId) {
        H5UrlRes res = new H5UrlRes();
        if (scene == null || scene.length() == 0) {
            res.resultStatus = 3000;
            res.memo = "unknown scene";
            return res;
        }
        res.resultStatus = 1000;
        res.h5Url = Uri.parse(ACCOUNT_WEB_HOST + scene + ".html").buildUpon()
                .appendQueryParameter("deviceId", deviceId == null ? "" : deviceId).build().toString();
        return res;
    }
}
