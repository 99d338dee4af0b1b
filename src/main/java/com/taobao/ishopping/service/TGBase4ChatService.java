package com.taobao.ishopping.service;

import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * H5执行Chat方法
 *
 */
public interface TGBase4ChatService {

    /**
     * h5业务实现类，H5通过统一wv插件TGBase执行native相应的chat方法
     */
    boolean executeChat(String action, String params, WVCallBackContext callbackContext);

}
