/*
 * Holds an Uploader and its listener so a caller can later finish a streaming upload by calling
 * commit, which uses the shared default timeout.
 */
package com.alibaba.wukong.im;

import com.selrovel.protocol.upload.Uploader;

public class StreamingUploadHandle {

    private Uploader uploader = null;
    private Uploader.OnFileUploadListener listener = null;

    public StreamingUploadHandle(Uploader uploader,
                                 Uploader.OnFileUploadListener listener) {
        this.uploader = uploader;
        this.listener = listener;
    }

    /**
     * Does nothing when the handle was built with a null uploader.
     */
    public void commit() {
        if (uploader != null) {
            uploader.commitStreaming(UploadTask.DEFAULT_TIMEOUT, listener);
        }
    }

}
