/*
 * Runs one upload per content key and passes its outcome to every observer that joined while it
 * ran. When the upload ends, the task calls the owner's TaskChannel through finishTask, so the
 * owner can drop the key from its table before the supplied Runnable delivers the result to
 * observers. The observer set is cleared after that delivery. On success the returned media id is
 * cached under the key and any saved breakpoint is removed. On failure, and on each progress
 * increase while bytes remain, the current upload state is serialized and saved as a breakpoint,
 * so a later task for the same key can resume from it.
 */
package com.alibaba.wukong.im;

import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class SharedUploadTask extends UploadTask {

    /**
     * Callback into the task's owner: finishTask receives the key and a Runnable that notifies the
     * observers, and the owner decides where that Runnable runs.
     */
    public interface TaskChannel {
        public void finishTask(String key, Runnable postCommand);
    }

    // key : checksum
    private final String mKey;
    /**
     * Filled by addObserver; the HashSet drops an observer added twice, so it is notified once.
     * Emptied after the final success or failure delivery.
     */
    private final Set<UploadObserver> observers = new HashSet<UploadObserver>();
    private final TaskChannel channel;

    public SharedUploadTask(String requestID, String key, UploaderExtra uploadExtra, TaskChannel channel) {
        super(requestID, uploadExtra);
        mKey = key;
        this.channel = channel;
    }

    public void addObserver(UploadObserver observer) {
        observers.add(observer);
    }

    public void start() {
        Uploader.uploadFile(
                DEFAULT_UPLOAD_URL, DEFAULT_TIMEOUT, false, uploaderExtra,
                new Uploader.OnFileUploadListener() {
                    // Highest percentage reported so far. A progress callback passes through only
                    // when its percentage exceeds this, so 10, 10, 11 produces two reports.
                    int progress = 0;

                    @Override
                    public void onSuccess(Map<String, String> res) {

                        String result;
                        // The up-hd value, when present, is taken over up-uri.
                        if (res.containsKey("up-hd")) {
                            result = res.get("up-hd");
                        } else {
                            result = res.get("up-uri");
                        }

                        // The media id is cached before finishTask, so a later request for the
                        // same key can be answered from the cache instead of starting another
                        // upload.
                        UploadCache.getInstance().saveMediaId(mKey, result);
                        String finalResult = result;
                        UploadCache.getInstance().removeBreakpoint(mKey);
                        channel.finishTask(mKey, new Runnable() {
                            @Override
                            public void run() {
                                for (UploadObserver listener : observers) {
                                    if (null != listener) {
                                        listener.onSuccess(requestId, finalResult);
                                    }
                                }
                                observers.clear();
                            }
                        });
                    }

                    @Override
                    public void onFailed(UploaderExtra extra, final ErrorMsg.EStatus msg) {
                        channel.finishTask(mKey, new Runnable() {
                            @Override
                            public void run() {
                                for (UploadObserver listener : observers) {
                                    if (null != listener) {
                                        listener.onFailed(requestId, msg.code(), msg.reason());
                                    }
                                }
                                observers.clear();
                            }
                        });
                        // The state is saved as a breakpoint so the next task created for this key
                        // can resume from it. The media-id flag from the task's starting extra is
                        // carried over into the saved state.
                        if (isUploadable(extra)) {
                            if (uploaderExtra != null) {
                                extra.setMediaId(uploaderExtra.isMediaId());
                            }
                            String breakpoint = serializeExtra(extra);
                            UploadCache.getInstance().saveBreakpoint(mKey, breakpoint);
                        }
                    }

                    @Override
                    public void onUploadProcess(UploaderExtra extra, int dataTotal, int dataUploaded) {
                        // Long arithmetic keeps dataUploaded * 100 from overflowing int; for
                        // example, 512 of 2048 bytes gives 25.
                        int progress = (int) (dataUploaded * 100L / dataTotal);
                        if (progress > this.progress) {
                            this.progress = progress;
                            // A breakpoint is saved only while bytes remain; a transfer with every
                            // byte sent has no resume point to keep.
                            if (dataTotal > dataUploaded) {
                                if (isUploadable(extra)) {
                                    String breakpoint = serializeExtra(extra);
                                    UploadCache.getInstance().saveBreakpoint(mKey, breakpoint);
                                }
                            }

                            for (UploadObserver listener : observers) {
                                if (null != listener) {
                                    listener.onProgress(requestId, dataTotal, dataUploaded, progress);
                                }
                            }
                        }
                    }
                });
    }

}
