package com.taobao.android.remoteobject.upload;

/**
 * The outcome of an UploadSession, on its callback queue: the URL of the stored file, the error,
 * or the share of the file sent so far (0 to 1).
 */
public interface UploadCallback {

    void success(String url);

    void failed(UploadException exception);

    void progress(Float progress);
}
