package com.taobao.ishopping.thirdparty.clipboardshare.copy;

import android.app.Activity;
import android.os.Bundle;

/**
 * 跨Activity的生命周期回调接口
 */
public interface CrossActivityLifecycleCallback {

    /**
     * 跨Activity的onActivityCreated
     */
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    /**
     * 跨Activity对应的onStart
     */
    void onStarted(Activity activity);

    /**
     * 跨Activity对应的onResumed
     */
    void onActivityResumed(Activity activity);

    /**
     * 跨Activity的onCreated
     */
    void onCreated(Activity activity);

    /**
     * 跨Activity对应的onStopped
     */
    void onStopped(Activity activity);

    /**
     * 跨Activity的onDestroyed
     */
    void onDestroyed(Activity activity);
}
