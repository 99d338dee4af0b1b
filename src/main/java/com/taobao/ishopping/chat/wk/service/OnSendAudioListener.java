/*
 * Callback reporting a failed audio send by error code.
 */
package com.taobao.ishopping.chat.wk.service;

public interface OnSendAudioListener {

    public void onFail(String errorCode);
}
