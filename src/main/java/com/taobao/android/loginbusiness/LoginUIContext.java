package com.taobao.android.loginbusiness;

/**
 * UI上下文
 */
public interface LoginUIContext {

    /**
     * 初始化UI
     */
    void initAliUserLogin();
}
