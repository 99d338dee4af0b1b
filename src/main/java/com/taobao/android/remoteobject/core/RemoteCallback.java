/*
 * Each outcome method gets the call's RemoteContext and an extra map: onComplete also gets the
 * Response and onFailed the exception. The progress methods report byte counts written or read, so
 * far and expected.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.networking.Response;

import java.util.Map;

/**
 * The outcome of a remote call, on the handler's callback queue.
 */
public interface RemoteCallback {

    void onComplete(RemoteContext context, Map<String, Object> extra, Response response);

    void onFailed(RemoteContext context, Map<String, Object> extra, Exception exception);

    void onCanceled(RemoteContext context, Map<String, Object> extra);

    void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite);

    void downloadProgress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead);
}
