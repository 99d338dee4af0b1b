package com.alibaba.android.common;

import android.content.Context;

/**
 * Hands out services by name.
 */
public interface ServiceProxy {

    Object getService(String serviceName);

    Context getApplicationContext();
}
