/*
 * Lets a host check a fragment's readiness and forward intents, main-UI display and back presses.
 */
package com.taobao.ishopping.common.module;

import android.content.Intent;

public interface ModuleFragment {

    boolean isInitEnd();

    void onNewIntent(Intent intent);

    void onShowMainUI();

    boolean onBackPressed();

}
