/*
 * Contract that lets business code report that a refresh has finished.
 */
package com.taobao.ishopping.thirdparty.windvane;

/**
 * 暴露给业务层调用的接口.
 */
public interface AppInterface {

    void refreshComplete();

}
