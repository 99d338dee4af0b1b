/*
 * Builds update state objects on request: the proxy is given an application context, and for a
 * requested service name it creates the matching undownloaded, downloading or downloaded state.
 */
package com.alibaba.android.update.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.update.state.DownloadedState;
import com.alibaba.android.update.state.DownloadingState;
import com.alibaba.android.update.state.UndownloadState;

public class UpdateServiceProxy extends ServiceProxyBase {
    public UpdateServiceProxy(Context context) {
        super(null);
        setApplicationContext(context);
    }

    @Override
    protected Object createServiceDelegate(String serviceName) {
        // Each match returns a new instance; names are compared exactly, and any other name,
        // including null, yields null.
        return TextUtils.equals(serviceName, "undownload_state_service") ? new UndownloadState() : (TextUtils.equals(serviceName, "downloading_state_service") ? new DownloadingState() : (TextUtils.equals(serviceName, "downloaded_state_service") ? new DownloadedState() : null));
    }
}
