package com.taobao.android.remoteobject.core;

import java.util.List;
import java.util.Map;

/**
 * Sees the headers of each answer before the callback does.
 */
public interface HttpResponseInterceptor {

    void onHeaderReturn(Map<String, List<String>> headers);
}
