/*
 * Runs a single streaming upload for one observer, with no sharing, caching or breakpoints. start
 * passes true to the Uploader, where the shared task passes false. It then wraps the returned
 * Uploader and the same listener in a StreamingUploadHandle, which callers use to commit the
 * stream. getCommitter returns null until start has run.
 */
package com.alibaba.wukong.im;

import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import java.util.Map;

class SingleUploadTask extends UploadTask {

    private UploadObserver observer = null;
    private StreamingUploadHandle committer = null;

    /**
     * One listener serves both the initial upload and the later commit through the handle, so its
     * progress field covers both calls.
     */
    private final Uploader.OnFileUploadListener listener = new Uploader.OnFileUploadListener() {
        int progress = 0;

        @Override
        public void onSuccess(Map<String, String> res) {
            String result;
            if (res.containsKey("up-hd")) {
                result = res.get("up-hd");
            } else {
                result = res.get("up-uri");
            }
            if (null != observer) {
                observer.onSuccess(requestId, result);
            }
        }

        @Override
        public void onFailed(UploaderExtra extra, ErrorMsg.EStatus errorStatus) {
            // A null errorStatus is reported as code -1 with the generic default message.
            if (null != observer) {
                observer.onFailed(requestId, (errorStatus == null ? -1 : errorStatus.code()),
                        (errorStatus == null ? "default error, such as parameter, out of size limitation, invalid file and so on" :
                                errorStatus.reason()));
            }
        }

        @Override
        public void onUploadProcess(UploaderExtra extra, int dataTotal, int dataUploaded) {
            // The percentage is computed in long math and reported only when it rises above the
            // last reported value.
            int progress = (int) (dataUploaded * 100L / dataTotal);
            if (progress > this.progress) {
                this.progress = progress;
                if (null != observer) {
                    observer.onProgress(requestId, dataTotal, dataUploaded, progress);
                }
            }
        }
    };

    public SingleUploadTask(String requestID, UploaderExtra uploaderExtra) {
        super(requestID, uploaderExtra);
    }

    public void start() {
        Uploader mUploader = Uploader.uploadFile(
                DEFAULT_UPLOAD_URL, DEFAULT_TIMEOUT, true, uploaderExtra, listener);
        committer = new StreamingUploadHandle(mUploader, listener);
    }

    public void setObserver(UploadObserver mObserver) {
        this.observer = mObserver;
    }

    public StreamingUploadHandle getCommitter() {
        return committer;
    }
}
