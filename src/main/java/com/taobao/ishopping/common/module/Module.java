/*
 * Contract for an app module: initialise with a Context, and release memory.
 */
package com.taobao.ishopping.common.module;

import android.content.Context;

public interface Module {
    void onInit(Context context);
    void onClearMemory(Context context);
}
