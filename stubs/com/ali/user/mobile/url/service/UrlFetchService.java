// Stand-in for the account SDK: asks for the web page of an account flow.
package com.ali.user.mobile.url.service;

import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;

public interface UrlFetchService {
    H5UrlRes foundH5urls(String scene, String deviceId);
}
